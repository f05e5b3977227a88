/*
 * Lombok's @Data gives the one path field accessors and value equality.
 */
package com.soltavex.prioritize.common.model;

import lombok.Data;

/**
 * A module on disk.
 */
@Data
public class ModuleInfo {

    private String systemPath;
}
