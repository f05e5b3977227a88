/*
 * Predicates that check file and directory paths, archive names and dependency fields, and that
 * filter Java dependencies. Path checks ask the filesystem at call time, so their results follow
 * the current disk state. Most overloads return false on null input instead of throwing.
 */
package com.soltavex.prioritize.common.utils;

import com.google.common.collect.Sets;
import com.soltavex.prioritize.common.model.Dependency;
import com.soltavex.prioritize.common.model.ModuleInfo;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

public class ValidationUtils {

    /**
     * Group or package names that start with any of these are treated as JDK or platform code by
     * isJavaSystem.
     */
    public static final Set<String> JAVA_SYSTEM_PACKAGE_PREFIXES = Sets.newHashSet("java", "jdk", "javax", "sun", "com.sun", "com.oracle", "org.graalvm", "org.w3c.dom", "org.ietf.jgss");
    private static final String PROVIDED = "provided";
    private static final String TEST = "test";
    private static final String JAR = "jar";
    private static final String ZIP_EXT = ".zip";
    private static final String TAR_GZ_EXT = ".tar.gz";
    private static final String WHL_EXT = ".whl";


    public static boolean isValidPath(final String path) {
        return path != null && isValidPath( new File(path));
    }

    public static boolean isValidPath(final Path path) {
        return path != null && isValidPath(path.toFile());
    }

    /**
     * Exists is enough here: files and directories both pass, unlike isValidFile and isValidDir.
     */
    public static boolean isValidPath(final File file) {
        return file != null && file.exists();
    }

    public static boolean isValidFile(final File file) {
        return file != null && file.isFile();
    }

    public static boolean isValidDir(final String path) {
        return path != null && isValidDir(new File(path));
    }

    public static boolean isValidDir(final File file) {
        return file != null && file.isDirectory();
    }

    /**
     * Both steps are needed, so a directory whose name ends in .zip fails.
     */
    public static boolean isValidArchive(final String filePath) {
        return isValidFile(filePath) && isArchiveExtension(filePath);
    }

    /**
     * Plain case-sensitive suffix test: "lib.ZIP" and "lib.tgz" both return false.
     */
    private static boolean isArchiveExtension(final String filePath) {
        return filePath.endsWith(ZIP_EXT) || filePath.endsWith(TAR_GZ_EXT) || filePath.endsWith(WHL_EXT);
    }

    /**
     * Requires a non-null path, because it calls toFile before any null check.
     */
    public static boolean isValidFile(final Path path) {
        return isValidFile(path.toFile());
    }

    public static boolean isValidFile(final String filePath) {
        return filePath != null && isValidFile(new File(filePath));
    }

    /**
     * Requires a non-null dependency. Only null is rejected, so empty strings pass.
     */
    public static boolean isValidCoordinates(final Dependency dependency) {
        final String groupId = dependency.getGroupId();
        final String artifactId = dependency.getArtifactId();
        final String version = dependency.getVersion();

        return groupId != null &&
                artifactId !=null &&
                version != null;
    }

    public static boolean isValidSystemPath(final Dependency dependency) {
        return isValidPath(dependency.getSystemPath());
    }

    public static boolean isValidSystemPath(final ModuleInfo moduleInfo) {
        return isValidPath(moduleInfo.getSystemPath());
    }

    public static boolean isValidGraph(final Dependency dependency) {
        return isValidFile(dependency.getDotGraph());
    }

    public static boolean isValidArtifact(final Dependency dependency) {
        return isValidPath(dependency.getArtifact());
    }

    /**
     * Either hash is enough: a dependency with only the additional SHA-1 still counts as hashed.
     */
    public static boolean hasHash(final Dependency dependency) {
        return dependency.getSha1() != null || dependency.getAdditionalSha1() != null;
    }

    public static boolean isValidDir(final Path srcRoot) {
        return srcRoot != null && srcRoot.toFile().isDirectory();
    }

    /**
     * True when any single condition holds. Example: group "org.example", scope "compile", type
     * "pom" returns true, because the type is not "jar". A null type also counts as not "jar".
     */
    public static boolean ignoreJavaValidation(final String groupId, final String scope, final String type) {
        return isJavaSystem(groupId) || isProvided(scope) || isTest(scope) || !isJar(type);
    }

    public static boolean isJavaSystem(final String packageName) {
        // Uses String.startsWith for each prefix, so "jdk.internal.misc" matches through "jdk". A
        // null name returns false.
        return packageName != null && JAVA_SYSTEM_PACKAGE_PREFIXES.stream().anyMatch(packageName::startsWith);
    }

    private static boolean isProvided(final String scope) {
        return PROVIDED.equals(scope);
    }

    private static boolean isTest(final String scope) {
        return TEST.equals(scope);
    }

    private static boolean isJar(final String type) {
        return JAR.equals(type);
    }

    /**
     * Keeps only dependencies whose artifact path exists on disk. Collecting into a Set merges
     * dependencies that are equal under equals and does not keep the input order.
     */
    public static Set<Dependency> getValidDeps(final Collection<Dependency> dependencies) {
        return dependencies
                .stream()
                .filter(ValidationUtils::isValidArtifact)
                .collect(Collectors.toSet());

    }
}
