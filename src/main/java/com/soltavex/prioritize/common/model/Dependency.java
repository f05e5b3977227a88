/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString over all eight fields,
 * so instances with equal values collapse into one in a set.
 */
package com.soltavex.prioritize.common.model;

import java.io.File;

import lombok.Data;

/**
 * A dependency by its coordinates, with the files and hashes found for it. Equal by value.
 */
@Data
public class Dependency {

    private String groupId;
    private String artifactId;
    private String version;
    private String systemPath;
    private File dotGraph;
    private File artifact;
    private String sha1;
    private String additionalSha1;
}
