/*
 * Runs a batch field encryption over a GBK text file driven by a generated ini file, then a
 * decryption run with explicit arguments, and checks that only the second comma-separated column
 * changes and that decryption restores every line. The first batchDealData call takes all its
 * settings from the ini given to the constructor. The second call must come after it because it
 * reads the encrypted output.
 */
package com.lanvelix.baselib.crypto;

import com.lanvelix.baselib.crypto.util.DataCryptUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Batch field encryption with the security module (the com.westone.pboc stand-in), configured by its ini file. */
public class DataCryptTest {
    /**
     * Files are written and read back in GBK on both sides so the Chinese names and cities compare
     * equal as strings.
     */
    private static final Charset GBK = Charset.forName("GBK");

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void batchEncryptsTheChosenFieldsAndDecryptsThemBack() throws Exception {
        File data = dir.newFile("data.txt");
        File encrypted = new File(dir.getRoot(), "encrypted.txt");
        File decrypted = new File(dir.getRoot(), "decrypted.txt");
        List<String> lines = Arrays.asList("张三,11010119900307001X,北京", "李四,310101198512120023,上海");
        Files.write(data.toPath(), lines, GBK);
        File ini = dir.newFile("csmpapi.ini");
        // DATAPATH and RESULTPATH point at the temporary input and output; SORT=1 matches the
        // zero-based column that the assertions expect to change, the ID number.
        Files.write(ini.toPath(), Arrays.asList("APPID=app01", "NODEID=node01", "SYSLABEL=batch",
                "DATAPATH=" + data.getPath(), "RESULTPATH=" + encrypted.getPath(), "ALGFLAG=1", "FLAG=,",
                "DATATYPES=idcard", "SORT=1"), GBK);
        File log = dir.newFile("log4j.properties");
        Files.write(log.toPath(), Arrays.asList("log4j.rootLogger=ERROR"), GBK);

        DataCryptUtil util = new DataCryptUtil(ini.getPath(), log.getPath());
        util.batchDealData();
        List<String> out = Files.readAllLines(encrypted.toPath(), GBK);
        assertEquals("张三", out.get(0).split(",")[0]);
        assertEquals("北京", out.get(0).split(",")[2]);
        assertNotEquals(lines.get(0).split(",")[1], out.get(0).split(",")[1]);

        // Same column, separator and data type as the ini, with flag "0" in place of ALGFLAG=1;
        // the next assertion requires this run to undo the first exactly.
        util.batchDealData(encrypted.getPath(), decrypted.getPath(), new int[]{1}, ",", "0", "idcard");
        assertEquals(lines, Files.readAllLines(decrypted.toPath(), GBK));
    }
}
