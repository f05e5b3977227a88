/*
 * Pins the TempDirUtils layout: tempDir() is java.io.tmpdir itself, six fixed subdirectories sit
 * under tmpdir/reachability, and babelTempDir gives each thread its own subdirectory named by its
 * thread id.
 */
package com.soltavex.prioritize.common.utils;

import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class TempDirUtilsTest {

    private static final Path TMP = Paths.get(System.getProperty("java.io.tmpdir"));

    @Test
    void layoutUnderTmpdir() {
        final Path reachability = TMP.resolve("reachability");
        assertEquals(TMP, TempDirUtils.tempDir());
        assertEquals(reachability, TempDirUtils.reachabilityDir());
        // Order matters: outDir() is expected at tmpdir/reachability/out, and python() at
        // tmpdir/reachability/python.
        assertEquals(List.of("out", "localDotRepo", "localRepo", "cpp", "js", "python").stream().map(reachability::resolve).toList(),
                List.of(TempDirUtils.outDir(), TempDirUtils.localDotRepo(), TempDirUtils.localRepo(), TempDirUtils.cpp(), TempDirUtils.js(), TempDirUtils.python()));
    }

    @Test
    void babelTempDirPerThread() throws InterruptedException {
        final Path mine = TempDirUtils.babelTempDir();
        assertEquals(TMP.resolve("sast_js_babel").resolve(Long.toString(Thread.currentThread().getId())), mine);
        final Path[] other = new Path[1];
        // The array slot carries the result out of the lambda, and join() makes that write visible
        // before the asserts read it.
        final Thread thread = new Thread(() -> other[0] = TempDirUtils.babelTempDir());
        thread.start();
        thread.join();
        assertNotEquals(mine, other[0]);
        // Different thread ids give different leaves under the same sast_js_babel parent.
        assertEquals(mine.getParent(), other[0].getParent());
    }
}
