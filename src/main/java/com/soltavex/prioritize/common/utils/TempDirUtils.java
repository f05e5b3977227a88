/*
 * Builds filesystem paths under the system temp directory, which is read once when the class
 * loads. Most paths sit under its "reachability" subfolder and are built again on each call.
 * Nothing here creates a directory, so callers must create one before they use it.
 */
package com.soltavex.prioritize.common.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

public class TempDirUtils {

    private static final String SYSTEM_TMP = FileUtils.getTempDirectoryPath();
    private static final String REACHABILITY = "reachability";
    private static final String OUT = "out";
    private static final String LOCAL_DOT_REPO = "localDotRepo";
    private static final String SAST_JS_BABEL = "sast_js_babel";
    private static final String LOCAL_REPO = "localRepo";
    private static final String JS = "js";
    private static final String CPP = "cpp";
    private static final String PYTHON = "python";

    public static Path tempDir() {
        return Paths.get(SYSTEM_TMP);
    }

    public static Path reachabilityDir() {
        return Paths.get(SYSTEM_TMP, REACHABILITY);
    }

    public static Path outDir() {
        // For example, with a temp directory of /tmp this gives /tmp/reachability/out.
        return reachabilityDir().resolve(OUT);
    }

    public static Path localDotRepo() {
        return reachabilityDir().resolve(LOCAL_DOT_REPO);
    }

    public static Path babelTempDir() {
        // Keying the folder by thread id gives threads running at the same time separate Babel
        // folders. The JVM may reuse an id after its thread ends, so the folder can already hold
        // content.
        long threadId = Thread.currentThread().getId();
        return Paths.get(SYSTEM_TMP, SAST_JS_BABEL, Long.toString(threadId));
    }

    public static Path localRepo() {
        return reachabilityDir().resolve(LOCAL_REPO);
    }

    public static Path cpp() {
        return reachabilityDir().resolve(CPP);
    }

    public static Path js() {
        return reachabilityDir().resolve(JS);
    }

    public static Path python() {
        return reachabilityDir().resolve(PYTHON);
    }
}
