/*
 * Specifies ValidationUtils by example, from the path, file, directory and archive checks through
 * the Dependency and ModuleInfo field checks to dependency filtering and the Java package rules.
 * The checks consult the file system, so each case first creates its entries in a JUnit temp
 * directory.
 */
package com.soltavex.prioritize.common.utils;

import com.soltavex.prioritize.common.model.Dependency;
import com.soltavex.prioritize.common.model.ModuleInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static com.soltavex.prioritize.common.utils.ValidationUtils.*;
import static org.junit.jupiter.api.Assertions.*;

class ValidationUtilsTest {

    /**
     * JUnit injects a new empty directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void pathChecks() throws IOException {
        final Path zip = Files.createFile(dir.resolve("a.zip"));
        final Path missing = dir.resolve("missing.zip");
        // isValidPath accepts any existing file or directory, and null in every form gives false.
        assertTrue(isValidPath(dir.toString()) && isValidPath(zip) && isValidPath(zip.toFile()));
        assertFalse(isValidPath(missing) || isValidPath((String) null) || isValidPath((Path) null) || isValidPath((File) null));
        assertTrue(isValidFile(zip) && isValidFile(zip.toString()) && isValidFile(zip.toFile()));
        assertFalse(isValidFile(dir) || isValidFile(missing.toString()) || isValidFile((String) null) || isValidFile((File) null));
        // Unlike its String and File siblings, the Path overload of isValidFile throws on null.
        assertThrows(NullPointerException.class, () -> isValidFile((Path) null));
        assertTrue(isValidDir(dir) && isValidDir(dir.toString()) && isValidDir(dir.toFile()));
        assertFalse(isValidDir(zip) || isValidDir(missing.toString()) || isValidDir((String) null) || isValidDir((Path) null));
    }

    @Test
    void archiveNeedsAnExistingFileWithALowerCaseSuffix() throws IOException {
        for (final String name : List.of("a.zip", "b.tar.gz", "c.whl")) {
            assertTrue(isValidArchive(Files.createFile(dir.resolve(name)).toString()), name);
        }
        // The suffix check is case-sensitive, so an existing d.ZIP fails.
        assertFalse(isValidArchive(Files.createFile(dir.resolve("d.ZIP")).toString()));
        assertFalse(isValidArchive(Files.createFile(dir.resolve("e.jar")).toString()));
        // A directory with an archive name fails, so the target must be a regular file.
        assertFalse(isValidArchive(Files.createDirectory(dir.resolve("f.zip")).toString()));
        assertFalse(isValidArchive(dir.resolve("missing.zip").toString()) || isValidArchive(null));
    }

    @Test
    void dependencyChecks() throws IOException {
        final Dependency dependency = new Dependency();
        dependency.setGroupId("");
        dependency.setArtifactId("");
        // Version is still null, so the coordinates fail even though the other two are set.
        assertFalse(isValidCoordinates(dependency));
        dependency.setVersion("");
        // Empty strings pass: the rule is non-null, not non-blank.
        assertTrue(isValidCoordinates(dependency));
        assertFalse(isValidSystemPath(dependency) || isValidGraph(dependency) || isValidArtifact(dependency) || hasHash(dependency));

        dependency.setSystemPath(dir.toString());
        dependency.setDotGraph(dir.toFile());
        dependency.setArtifact(dir.toFile());
        dependency.setSha1("");
        // A directory satisfies both the system path and artifact checks, and an empty sha1
        // already counts as a hash.
        assertTrue(isValidSystemPath(dependency) && isValidArtifact(dependency) && hasHash(dependency));
        assertFalse(isValidGraph(dependency));
        dependency.setDotGraph(Files.createFile(dir.resolve("graph.dot")).toFile());
        dependency.setSha1(null);
        dependency.setAdditionalSha1("");
        // With sha1 cleared, an empty additionalSha1 alone satisfies hasHash.
        assertTrue(isValidGraph(dependency) && hasHash(dependency));

        final ModuleInfo moduleInfo = new ModuleInfo();
        assertFalse(isValidSystemPath(moduleInfo));
        moduleInfo.setSystemPath(dir.toString());
        assertTrue(isValidSystemPath(moduleInfo));
    }

    @Test
    void validDepsHaveAnArtifactAndCollapseWhenEqual() {
        final Dependency present = withArtifact(dir.toFile());
        final Set<Dependency> valid = getValidDeps(List.of(present, withArtifact(dir.toFile()), withArtifact(dir.resolve("missing").toFile())));
        // The first two dependencies are equal by value and collapse into one, and the third is
        // dropped because its artifact does not exist.
        assertEquals(Set.of(present), valid);
    }

    /**
     * Every other field stays null, so equality between two results rests on the artifact file
     * alone.
     */
    private static Dependency withArtifact(final File artifact) {
        final Dependency dependency = new Dependency();
        dependency.setArtifact(artifact);
        return dependency;
    }

    @Test
    void javaRules() {
        // 'sunset' and a full class name both pass, so the match does not need a dotted package
        // boundary.
        assertTrue(isJavaSystem("java.util") && isJavaSystem("javafx.scene") && isJavaSystem("sunset") && isJavaSystem("org.w3c.dom.Node"));
        assertFalse(isJavaSystem("org.example") || isJavaSystem("com.google") || isJavaSystem(null));
        assertFalse(ignoreJavaValidation("org.example", "compile", "jar"));
        assertFalse(ignoreJavaValidation(null, null, "jar"));
        // Any one of these is enough to skip validation: a Java system group, provided or test
        // scope, a non-jar type, or a null type.
        assertTrue(ignoreJavaValidation("jdk.internal", "compile", "jar"));
        assertTrue(ignoreJavaValidation("org.example", "provided", "jar"));
        assertTrue(ignoreJavaValidation("org.example", "test", "jar"));
        assertTrue(ignoreJavaValidation("org.example", "compile", "pom"));
        assertTrue(ignoreJavaValidation("org.example", "compile", null));
    }
}
