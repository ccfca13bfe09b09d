/*
 * Runs a VoucherCryptoProcessor round trip from the command line and checks the result for
 * freshness. It builds an XML voucher holding a user id and the current time, encodes it, then
 * decodes the output of that encode call, so the two calls must run in that order. It then cuts
 * the time text back out of the decoded bytes and accepts the voucher only if that time is less
 * than five seconds before the moment of checking.
 */
package com.lanvelix.baselib.crypto.demo;

import com.lanvelix.baselib.crypto.processor.VoucherCryptoProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 凭证封装工具单元测试
 * 
 */
public class VoucherCryptoProcessorTest {
	
	/**
	 * Any failure in encoding, decoding or date parsing leaves main as an uncaught exception
	 * instead of printing a verdict.
	 */
	public static void main(String[] args) throws Exception
	{
		// The timestamp uses the same yyyyMMddHHmmssSSS pattern that is parsed later; if the two
		// patterns differ, the later parse fails or reads a wrong time.
		String voucher = "<voucher><userid>testuser</userid><time>" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date()) + "</time></voucher>";
		
		// One processor instance serves both the encode and the decode call below.
		VoucherCryptoProcessor processor = new VoucherCryptoProcessor();
		
		// 生成凭证密文
		System.out.println("voucher(" + voucher.getBytes().length + "bytes):" + voucher);
		// Arguments are the voucher bytes, a key byte array, null, and two long text constants as
		// bytes; every getBytes call uses the platform default charset.
		byte[] encoded = processor.encode(voucher.getBytes(),
			"SENDER_PRIVATE_KEY_PLACEHOLDER"
			.getBytes(), null,
			"MIIDJTCCAg2gAwIBAgIBMDANBgkqhkiG9w0BAQUFADAtMQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEPMA0GA1UEAwwGU0VSVkVSMB4XDTEwMDUwNzEwMzcxM1oXDTQwMDQyOTEwMzcxNFowLTELMAkGA1UEBhMCQ04xDTALBgNVBAsMBENOQ0IxDzANBgNVBAMMBlNFUlZFUjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALKuqUU+MUl1jR0pFqgWJ1pObBEW2D1tdnzTqRW/jPYATVTjI80QQ/LldE2+YD7WS8KRDO+Gs+AT/APxNrxfsLlliH4rofw4edcQX4l3rjOpsDuBw1NaVa5KlI8zPK8v7KkzSM5/6wG2s6MlOYCejBCwwCh1loWeRe7irzSgaxHpcJtzUwh6vIEvORBRDrrUyOqhpc13mjMEFSXqVEwK83P7MbnzJTIUFkEAwDk42vAYvUhJtg/rvq29aiBESAq7FKQEtEXI0fjSP6ZNv/7/hv3BTecATCVa+aebzGTr/6RtsoWDSdmHMsQCPdyFq93RCSmDkUKNI/L9p7glIJXMjKUCAwEAAaNQME4wHQYDVR0OBBYEFDr9AQi3d0gMba2lOUtpU81HHTvhMB8GA1UdIwQYMBaAFDr9AQi3d0gMba2lOUtpU81HHTvhMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQADggEBABqcgXuPocI8b1mkHuuFaHSBser9eNE5Gr0RABxwi1UMmoqZ0tjLMIEv7LzRAeGcnMiQ5++cmNfa8lHvp88v3kjDsLvkgzY2NZekxDAG8QmjthvElLGK0BRWrBwa77GbdieJydC+lqqglVA6Ix1Df0dHCG4AK3DC3Z9h8KxqjrcNZO4EKYmNbytYj8XWmzzfuw/mVPqEkgpAIVm/Q0O7XhM7lYm8GfZCpGNwQ44jmaea7QNWxvaIUpffqWC6spqz5SWwtcOGkSUTpOJ1YC2QHqhseQJMMmFpNY9+xOCPc79QjK0+qYf6zkfJmW6des+yy0V4uftCIsaULPAEOytCMo0="
			.getBytes(),
			"MIIDJTCCAg2gAwIBAgIBMDANBgkqhkiG9w0BAQUFADAtMQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEPMA0GA1UEAwwGU0VSVkVSMB4XDTEwMDUwNzEwNTAyOFoXDTQwMDQyOTEwNTAyOFowLTELMAkGA1UEBhMCQ04xDTALBgNVBAsMBENOQ0IxDzANBgNVBAMMBlNFUlZFUjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBANaAqZs2uI43aVGkmgoeI4lNnDg8EdUjG3hx1cWWDFDM8Rsph2marysbLbAP+dge4tzmFTjvBek9cubcUVjLSTbzjt975crou+URe1uRWbsCczwKZ2TWl/+Mut6h8gafg5FbDo3yPRZdMEHR4sRM7LKtZNTCSc+x0lCMc2Iup8MSRqDzMKAg53bFqRwhn3Vt9fL6H/rpe7YaYSFKUDw/4yEoTmlxlqh8EOUdrlmtXdy9/6+2AiX/qR/MHeUMyItUT9bgG6VSSKLZJpBjM4dM9Urx8YPXqkw46W1agTvBK1w+szEFdFlqfjEcbis57ZnCc5SFOVrquByCEfNdYTMnmNkCAwEAAaNQME4wHQYDVR0OBBYEFL5SvNSVYRALbVJRy86rUc3PyJDPMB8GA1UdIwQYMBaAFL5SvNSVYRALbVJRy86rUc3PyJDPMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQADggEBAJeBzxCByJGDRVXi+Kjm0d3NytrdQJjeTkjQ/TI/RuMGZ9jjxw+d8D58201Xq2Sz6t+yuAylraryQefZd3nPIr6LnYJKngrVGKVE/zNiv3cP8QwF6Kl5zG8/FtWPrsqcgpEXxYOvD4E9QUcJKH3vBq7QQagGUbQWzMb83FTWLjNQS/VeJ0kFE7WjrFykeoPwf5oAAofBd3SdumJLwVC+60+KOzyG/UY6ckeHeYU4A6DEo7QDacwFMfpJ7SJuqC31YaTPqFuMCkepY1teSEN1tWxhXtz9BtyKGx2a/2rPw4k24jVPbtbBlXPECbp8R0QwczTUfzUylm+Ne5lkEr4PDfM="
			.getBytes());
		// The encoded bytes are printed through the default charset, so non-text bytes may show as
		// replacement characters.
		System.out.println("encodedVoucher(" + encoded.length + "bytes):" + new String(encoded));
		
		// 解密凭证密文
		byte[] decoded = processor.decode(encoded,
			"RECEIVER_PRIVATE_KEY_PLACEHOLDER"
			.getBytes(), null,
			"MIIDJTCCAg2gAwIBAgIBMDANBgkqhkiG9w0BAQUFADAtMQswCQYDVQQGEwJDTjENMAsGA1UECwwEQ05DQjEPMA0GA1UEAwwGU0VSVkVSMB4XDTEwMDUwNzEwMzcxM1oXDTQwMDQyOTEwMzcxNFowLTELMAkGA1UEBhMCQ04xDTALBgNVBAsMBENOQ0IxDzANBgNVBAMMBlNFUlZFUjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALKuqUU+MUl1jR0pFqgWJ1pObBEW2D1tdnzTqRW/jPYATVTjI80QQ/LldE2+YD7WS8KRDO+Gs+AT/APxNrxfsLlliH4rofw4edcQX4l3rjOpsDuBw1NaVa5KlI8zPK8v7KkzSM5/6wG2s6MlOYCejBCwwCh1loWeRe7irzSgaxHpcJtzUwh6vIEvORBRDrrUyOqhpc13mjMEFSXqVEwK83P7MbnzJTIUFkEAwDk42vAYvUhJtg/rvq29aiBESAq7FKQEtEXI0fjSP6ZNv/7/hv3BTecATCVa+aebzGTr/6RtsoWDSdmHMsQCPdyFq93RCSmDkUKNI/L9p7glIJXMjKUCAwEAAaNQME4wHQYDVR0OBBYEFDr9AQi3d0gMba2lOUtpU81HHTvhMB8GA1UdIwQYMBaAFDr9AQi3d0gMba2lOUtpU81HHTvhMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQADggEBABqcgXuPocI8b1mkHuuFaHSBser9eNE5Gr0RABxwi1UMmoqZ0tjLMIEv7LzRAeGcnMiQ5++cmNfa8lHvp88v3kjDsLvkgzY2NZekxDAG8QmjthvElLGK0BRWrBwa77GbdieJydC+lqqglVA6Ix1Df0dHCG4AK3DC3Z9h8KxqjrcNZO4EKYmNbytYj8XWmzzfuw/mVPqEkgpAIVm/Q0O7XhM7lYm8GfZCpGNwQ44jmaea7QNWxvaIUpffqWC6spqz5SWwtcOGkSUTpOJ1YC2QHqhseQJMMmFpNY9+xOCPc79QjK0+qYf6zkfJmW6des+yy0V4uftCIsaULPAEOytCMo0="
			.getBytes());
		// The decode call's last argument is the same constant as the encode call's fourth
		// argument.
		System.out.println("decodedVoucher(" + decoded.length + "bytes):" + new String(decoded));
		
		// 解析凭证，判断是否过期
		String timerStr = new String(decoded).substring(new String(decoded).indexOf("<time>") + "<time>".length(), new String(decoded).indexOf("</time>"));
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// If either time tag were missing, indexOf would return -1 and the substring step would
		// throw before parse; text that does not fit the pattern makes parse throw ParseException.
		Date clientVoucherCreateTime = simpleDate.parse(timerStr);
		System.out.println("发送时间：" + simpleDate.format(clientVoucherCreateTime) + " " + clientVoucherCreateTime);
		
		// Server time is taken after decoding, so the time spent encoding and decoding counts
		// against the five-second window.
		Date serverTime = new Date();
		System.out.println("接收时间：" + simpleDate.format(serverTime) + " " + serverTime);
		// A voucher stamped 12:00:00.000 is valid when checked at 12:00:03.000, since it is after
		// 11:59:58.000; checked at 12:00:06.000 it is not, and exactly 5000 ms old also fails
		// because after is strict.
		if( clientVoucherCreateTime.after(new Date(serverTime.getTime() - 1000 * 5)) == true ){
			// 5秒钟内生成的凭证视为有效
			System.out.println("凭证有效");
		}else{
			// Later timestamps, such as one from a fast-running client clock, also pass the check
			// above; only age beyond the window lands here.
			System.out.println("凭证无效");
		}
	}
}
