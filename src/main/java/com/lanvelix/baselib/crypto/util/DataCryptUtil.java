/*
 * Encrypts or decrypts chosen fields of delimited text files one field at a time, and also exposes
 * the per-value steps as static methods. The constructor records the settings and log4j file paths
 * in static fields and configures logging. readIniFile copies the settings into further static
 * fields, so every instance and static call shares the values last loaded. For each value,
 * encryptData and decryptData wrap dealData/recoverData around DES with a hex key. That key is
 * read from CacheUtil under "cryptKey" or, when absent, made once by generateKey through the
 * CSSSApiService and stored back.
 */
package com.lanvelix.baselib.crypto.util;

import com.lanvelix.baselib.crypto.algorithm.DES;
import com.lanvelix.baselib.crypto.exception.DataCryptException;
import com.westone.pboc.service.CSSSApiService;
import com.westone.pboc.service.imp.CSSSApiServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class DataCryptUtil {
	public Logger logger = Logger.getLogger(com.lanvelix.baselib.crypto.util.DataCryptUtil.class);
	private static CSSSApiService csmpApi = null;
	/**
	 * These settings are filled only by readIniFile, from the keys APPID, NODEID, SYSLABEL,
	 * DATAPATH, RESULTPATH, ALGFLAG, FLAG, DATATYPES and SORT; until it runs they stay null.
	 */
	private static String appId = null;
	private static String nodeID = null;
	private static String syslabel = null;
	private static String dataPath = null;
	private static String resultPath = null;
	private static String algflag = null;
	private static String flag = null;
	private static String dataTypes = null;
	private static String strSort = null;
	// 配置文件路径+配置文件名
	static String fileName;
	/**
	 * Static, so a second instance built with other paths replaces them for all callers, including
	 * generateKey.
	 */
	static String logName;
	
	/**
	 * Must be constructed before generateKey can run, since that method reads fileName and
	 * logName.
	 */
	public DataCryptUtil(String fileName,String logName){
		com.lanvelix.baselib.crypto.util.DataCryptUtil.fileName = fileName;
		com.lanvelix.baselib.crypto.util.DataCryptUtil.logName = logName;
		//日志配置信息
		PropertyConfigurator.configure(logName);
	}

	/**
	 * 批量加解密
	 */
	public void batchDealData(){
		System.out.println();
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			// 读取配置文件信息
			readIniFile(fileName);

			logger.info("read file begin......");
			long startTime = System.currentTimeMillis();
			// Both the data file and the result file are handled as GBK text, matching the GBK
			// byte counts used when padding values.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(dataPath), "GBK"));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resultPath), "GBK"));
			String line = null;
			String result = null;
			int[] sort = null;
			int count = 0;
			// SORT holds comma-separated field indexes, e.g. "4,5" becomes {4, 5}; a missing or
			// empty value stops the batch before any line is read.
			if (strSort != null && !strSort.isEmpty()) {
				String[] strs = strSort.split(",");
				sort = new int[strs.length];
				for (int i = 0; i < strs.length; i++) {
					sort[i] = Integer.parseInt(strs[i]);
				}
			} else {
				logger.error("字段索引值不能为空");
				throw new DataCryptException("parameter sort is not null");
			}

			logger.info("deal data begin......");
			while ((line = br.readLine()) != null) {
				// count includes blank lines, so the line numbers in the log match the line
				// numbers in the file.
				count++;
				// 如果数据行空行则跳过处理直接换行
				if (line.isEmpty()) {
					continue;
				}
				// 根据分隔符分割出原始信息
				String[] tempStr = line.trim().split(Pattern.quote(flag));

				for (int i = 0; i < sort.length; i++) {
					// When the row has too few fields, that index is skipped and the row keeps its
					// other conversions; e.g. sort {4,5} on a five-field row converts only field
					// 4.
					if (sort[i] >= tempStr.length) {
						logger.error("第" + count + "行数据字段数不足");
						result = StringUtils.join(tempStr, flag);
						continue;
					}
					String temp = tempStr[sort[i]];
					try {
						// The ALGFLAG check sits inside the per-field try, so a bad flag is caught
						// below like any other failure and every row is dropped, not the whole
						// run.
						if ("0".equalsIgnoreCase(algflag)) {
							temp = decryptData(temp, dataTypes);
						} else if ("1".equalsIgnoreCase(algflag)) {
							temp = encryptData(temp, dataTypes);
						} else {
							logger.error("请输入正确的加解密标识,0-解密,1-加密");
							throw new DataCryptException("parameter algflag is not true");
						}
					} catch (Exception e) {
						logger.error("第" + count + "行数据处理失败", e);
						// A null result makes the check below skip writing, so a row with any
						// failing field is left out of the result file entirely.
						result = null;
						break;
					} 
					
					tempStr[sort[i]] = temp;
					result = StringUtils.join(tempStr, flag);
				}
				// 逐行写入文件
				if (result == null) {
					continue;
				}
				bw.write(result);
				bw.newLine();
			}
			long endTime = System.currentTimeMillis();
			logger.info("deal data end......");
			logger.info("deal all data in " + (endTime - startTime) + "ms");
			// Closing here flushes the output on success; closeStream in finally closes again and
			// also covers the error paths.
			br.close();
			bw.flush();
			bw.close();
		} catch (FileNotFoundException e) {
			logger.error("数据处理失败......",e);
		} catch (IOException e) {
			logger.error("数据处理失败......",e);
		} catch (DataCryptException e) {
			logger.error("数据处理失败......",e);
		} finally {
			closeStream(br);
			closeStream(bw);
		}
	}
	
	/**
	 * 批量加解密
	 * 
	 * @param dataPath
	 *            待加解密数据文件路径：示例值：d:\\data.txt
	 * @param resultPath
	 *            加解密结果数据文件路径
	 * @param sort
	 *            加解密字段索引：字段在行数据中的实际索引（从0开始）
	 * @param flag
	 *            文件分隔符
	 * @param algflag
	 *            加解密标识：0-解密，1-加密
	 * @param dataTypes
	 *            加解密数据类型：如果数据类型不是身份证、卡号、银行账号则传入others
	 */
	public void batchDealData(String dataPath,String resultPath,int[] sort, String flag,String algflag, String dataTypes) {
		// Same row handling as the no-argument version, but the settings come from the arguments
		// instead of the settings file.
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			logger.info("read file begin......");
			long startTime = System.currentTimeMillis();
			br = new BufferedReader(new InputStreamReader(new FileInputStream(dataPath), "GBK"));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resultPath), "GBK"));
			String line = null;
			String result = null;
			int count = 0;

			logger.info("deal data begin......");
			while ((line = br.readLine()) != null) {
				count++;
				// 如果数据行空行则跳过处理直接换行
				if (line.isEmpty()) {
					continue;
				}
				// 根据分隔符分割出原始信息
				String[] tempStr = line.trim().split(Pattern.quote(flag));

				// Checked per row, so with an empty sort and an empty data file nothing fails and
				// an empty result file is written.
				if (sort == null || sort.length == 0) {
					logger.error("字段索引值不能为空，必须为长度至少为1的int数组");
					throw new DataCryptException("parameter sort is not null");
				}
				for (int i = 0; i < sort.length; i++) {
					if (sort[i] >= tempStr.length) {
						logger.error("第" + count + "行数据字段数不足");
						result = StringUtils.join(tempStr, flag);
						continue;
					}
					String temp = tempStr[sort[i]];
					try {
						if ("0".equalsIgnoreCase(algflag)) {
							temp = decryptData(temp, dataTypes);
						} else if ("1".equalsIgnoreCase(algflag)) {
							temp = encryptData(temp, dataTypes);
						} else {
							logger.error("请输入正确的加解密标识,0-解密,1-加密");
							throw new DataCryptException("parameter algflag is not true");
						}
					} catch (Exception e) {
						logger.error("第" + count + "行数据处理失败", e);
						result = null;
						break;
					} 
					
					tempStr[sort[i]] = temp;
					result = StringUtils.join(tempStr, flag);
				}
				// 逐行写入文件
				if (result == null) {
					continue;
				}
				bw.write(result);
				bw.newLine();
			}
			long endTime = System.currentTimeMillis();
			logger.info("deal data end......");
			logger.info("deal all data in " + (endTime - startTime) + "ms");
			br.close();
			bw.flush();
			bw.close();
		} catch (FileNotFoundException e) {
			logger.error("数据处理失败......",e);
		} catch (IOException e) {
			logger.error("数据处理失败......",e);
		} catch (DataCryptException e) {
			logger.error("数据处理失败......",e);
		} finally {
			closeStream(br);
			closeStream(bw);
		}
	}

	/**
	 * Null-tolerant close that logs, rather than throws, a close failure, so closing one stream
	 * cannot stop the other from closing.
	 */
	private void closeStream(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				logger.error("关闭文件失败......", e);
			}
		}
	}

	// 加密方法
	public static String encryptData(String encryptString, String dataTypes) throws Exception {
		// Pads and length-prefixes the value first, so the DES input is always a multiple of 16
		// characters.
		String encryStr = dealData(encryptString, dataTypes);

		// The key is fetched from the cache on each call and generated only when absent, so
		// generateKey normally runs once per cache lifetime.
		String cryptKey = CacheUtil.getCache().get("cryptKey"); // 初始密钥
		if (cryptKey == null || cryptKey == "") {
			cryptKey = generateKey();
			CacheUtil.cache.put("cryptKey", cryptKey);
		}
		//数据加密
		byte[] src = null;
		// Free text ("others") is encrypted as its GBK bytes; other types are treated as hex
		// digits, so 32 padded characters become 16 bytes before DES.
		if ("others".equalsIgnoreCase(dataTypes)) {
			src = encryStr.getBytes("GBK");
			src = DES.encrypt(src, HexUtil.hex2binary(cryptKey));
		} else {
			src = HexUtil.hex2binary(encryStr);
			src = DES.encrypt(src, HexUtil.hex2binary(cryptKey));
		}

		// The ciphertext is returned as upper-case hex; decryptData expects this form back.
		return HexUtil.binary2hex(src).toUpperCase();
	}

	// 解密方法
	public static String decryptData(String decryptString, String dataTypes) throws Exception {
		String cryptKey = CacheUtil.getCache().get("cryptKey"); // 初始密钥
		if (cryptKey == null || cryptKey == "") {
			cryptKey = generateKey();
			CacheUtil.cache.put("cryptKey", cryptKey);
		}

		// 数据解密
		byte[] src = DES.decrypt(HexUtil.hex2binary(decryptString), HexUtil.hex2binary(cryptKey));

		// Mirrors encryptData: "others" turns the plain bytes back into GBK text, other types back
		// into hex digits, before the length prefix and padding are removed.
		if ("others".equalsIgnoreCase(dataTypes)) {
			decryptString = recoverData(new String(src, "GBK"), dataTypes);
		} else {
			decryptString = recoverData(HexUtil.binary2hex(src), dataTypes);
		}
		return decryptString;
	}

	// 处理待加密数据
	public static String dealData(String src, String dataTypes)
			throws DataCryptException, UnsupportedEncodingException {
		// An empty value is returned unchanged, with no length prefix or padding.
		if ("".equals(src)) {
			return src;
		}
		String varHead = "";
		String data = "";
		if ("others".equalsIgnoreCase(dataTypes)) {
			data = src.trim();
		} else {
			// For non-"others" types the value is upper-cased and X becomes A, so an ID such as
			// 11010119900307123X is made entirely of hex digits.
			data = src.toUpperCase().trim().replace("X", "A");
		}
		// The length is counted in GBK bytes, so each Chinese character counts as two.
		int varLen = data.getBytes("GBK").length;		

		// Two-digit length prefix: 7 bytes gives "07", 18 gives "18"; 100 or more bytes is
		// rejected.
		if (varLen < 10) {
			varHead = "0" + varLen;
		} else if (varLen < 100) {
			varHead = "" + varLen;
		} else {
			throw new DataCryptException("data length must be less than 100");
		}
		data = varHead + data;

		// Pads with '0' to a multiple of 16 bytes, e.g. "济字第1553706" is 13 bytes, becomes "13"
		// plus 13 = 15 bytes, then gets one '0' to reach 16.
		while (data.getBytes("GBK").length % 16 != 0) {
			data += "0";
		}
		return data;
	}

	// 恢复解密后数据
	public static String recoverData(String src, String dataTypes)
			throws DataCryptException, UnsupportedEncodingException {
		// Inverse of dealData: reads the two-digit length prefix and keeps only that many bytes
		// after it.
		if ("".equals(src)) {
			return src;
		}
		byte[] temp = null;
		int varLen = Integer.parseInt(src.trim().substring(0, 2));
		// If the prefix claims more bytes than follow it, the input is returned untouched instead
		// of cut.
		if (varLen > src.trim().getBytes().length - 2) {
			return src;
		}
		if ("others".equalsIgnoreCase(dataTypes)) {
			// E.g. "13济字第15537060" keeps bytes 2 to 15 and yields "济字第1553706".
			temp = Arrays.copyOfRange(src.trim().getBytes("GBK"), 2, varLen + 2);
			src = new String(temp, "GBK").trim();
		} else {
			// Hex-type values use ISO-8859-1 so each character maps to one byte; the A to X swap
			// reverses the one made in dealData.
			temp = Arrays.copyOfRange(src.trim().toUpperCase().getBytes("ISO-8859-1"), 2, varLen + 2);
			src = HexUtil.bytesToString(temp).trim().replace("A", "X");
		}
		return src;
	}

	/**
	 * Rereads the settings file, so APPID, NODEID and SYSLABEL are current, then asks a new
	 * CSSSApiServiceImpl for the key and returns element 1 of its result.
	 */
	public static String generateKey() throws Exception {
		// 读取配置文件信息
		readIniFile(fileName);
		// 生成密钥
		csmpApi = new CSSSApiServiceImpl(fileName, logName);
		// The first 16 upper-case hex characters of the MD5 digest of SYSLABEL are passed among
		// fixed arguments.
		String key = csmpApi.CSSS_EncryptDecryptData("9", "1",
				appId.trim(), nodeID.trim(), "1",
				"1", "0000000000000000", "8",
				HexUtil.binary2hex(CryptUtil.digest(syslabel.getBytes(), "MD5"))
						.toUpperCase().substring(0, 16),
				"1234567812345678").get(1);
		return key;
	}
	
	/**
	 * Any failure, including a missing file, is only printed, leaving the earlier static values in
	 * place.
	 */
	public static void readIniFile(String fileName){
		Properties props = new Properties();
		InputStream in = null;
		try {
		    in = new FileInputStream(fileName);
		    props.load(in);
		    
		    // Each value is trimmed, so spaces around a setting such as FLAG are not part of the
		    // separator.
		    appId = props.getProperty("APPID").trim();
			nodeID = props.getProperty("NODEID").trim();
			syslabel = props.getProperty("SYSLABEL").trim();
			dataPath = props.getProperty("DATAPATH").trim();
			resultPath = props.getProperty("RESULTPATH").trim();
			algflag = props.getProperty("ALGFLAG").trim();
			flag = props.getProperty("FLAG").trim();
			dataTypes = props.getProperty("DATATYPES").trim();
			strSort = props.getProperty("SORT").trim();

		} catch (Exception ex) {           	
            ex.printStackTrace();
        } finally {
            if(in != null){
                try {
                	in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
	}

}
