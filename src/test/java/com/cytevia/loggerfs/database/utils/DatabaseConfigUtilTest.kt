/*
 * Runs DatabaseConfigUtil's main in a separate JVM whose working directory is a temporary copy of
 * src/main. It then checks that the ormlite_config.txt written under res/raw names exactly the six
 * log tables. The child JVM uses surefire.test.class.path as its classpath when that property is
 * set, and java.class.path otherwise.
 */
package com.cytevia.loggerfs.database.utils

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.concurrent.TimeUnit

class DatabaseConfigUtilTest {

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun writesTheTableConfigOfTheSixLogTablesIntoResRaw() {
        // OrmLiteConfigUtil reads the sources and the res/raw folder under its working directory.
        val main = temp.newFolder("src", "main")
        // This relative path resolves against the test's own working directory, so the test must
        // run from the module root.
        File("src/main/java/com/cytevia/loggerfs").copyRecursively(File(main, "java/com/cytevia/loggerfs"))
        File(main, "res/raw").mkdirs()

        val process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path,
            "-cp", System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path"),
            DatabaseConfigUtil::class.java.name
        ).directory(main).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        process.waitFor(60, TimeUnit.SECONDS)
        // The child's combined stdout and stderr serve as the failure message, so a nonzero exit
        // shows what the child printed.
        assertEquals(output, 0, process.exitValue())

        val tables = File(main, "res/raw/ormlite_config.txt").readLines()
            .filter { it.startsWith("tableName=") }.map { it.removePrefix("tableName=") }.sorted()
        assertEquals(listOf("CAMERA_LOG", "DAY_LOG", "MAIN_LOG", "RADAR_LOG", "VIEW_LOG", "WEBSERVICE_LOG"), tables)
    }
}
