/*
 * Holds the connection settings for one server: address, credentials, charset, timeouts,
 * heartbeat, message format and an optional SSL certificate. The constructor derives the channel
 * type from the address scheme and sets the charset to UTF-8. The setters return this so calls can
 * be chained. setSSL reads the certificate file into memory, and the copy constructor carries that
 * buffer along.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.ChannelTypeEnum;
import com.renvivo.pmp.entity.MessageFormatEnum;
import com.renvivo.pmp.entity.NamedItem;
import com.renvivo.pmp.entity.PMPException;
import com.renvivo.pmp.entity.SessionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置 服务器连接信息
 */
public class EndPoint {
	private String address;
	private int heartBeatDuration;
	private String charsetName;
	private String userName;
	private String userPassword;
	private int connectTimeout;
	private String pemFile;
	/**
	 * Certificate bytes read by setSSL; null when no file name was given.
	 */
	private byte[] pemCacheBuf;
	private boolean enableSSL;
	private MessageFormatEnum msgFmtType;
	private ChannelTypeEnum channelType;
	/**
	 * Resolved from charsetName inside setCharsetName, so the name and the Charset always change
	 * together.
	 */
	private Charset charset;

	/**
	 * 服务地址
	 * 
	 * @param userName    用户名
	 * @param userPassword    密码
	 * @param endpointAddress 添加的连接服务地址 格式为protocol://ip:port
	 * @param msgFmtType 消息类型
	 */
	public EndPoint(String userName, String userPassword, String endpointAddress, MessageFormatEnum msgFmtType) {
		setUserName(userName);
		setUserPassword(userPassword);
		setAddress(endpointAddress);
		this.msgFmtType = msgFmtType;
		// Sets both the name and the resolved Charset; a null address then fails on the next line
		// with a NullPointerException.
		setCharsetName("Utf-8");
		// The scheme check ignores case: "https:" and "http:" give HTTP, "ws:" and "wss:" give
		// WEBSOCKET, and anything else, including an address without a scheme, gives TCP.
		if (endpointAddress.toLowerCase().startsWith("https:")) {
			this.setChannelType(ChannelTypeEnum.HTTP);
		} else if (endpointAddress.toLowerCase().startsWith("http:")) {
			this.setChannelType(ChannelTypeEnum.HTTP);
		} else if (endpointAddress.toLowerCase().startsWith("ws:")) {
			this.setChannelType(ChannelTypeEnum.WEBSOCKET);
		} else if (endpointAddress.toLowerCase().startsWith("wss:")) {
			this.setChannelType(ChannelTypeEnum.WEBSOCKET);
		} else {
			this.setChannelType(ChannelTypeEnum.TCP);
		}
	}

	public String getAddress() {
		return address;
	}

	public ChannelTypeEnum getChannelType() {
		return channelType;
	}

	public Charset getCharset() {
		return charset;
	}

	public String getCharsetName() {
		return this.charsetName;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getHeartBeatDuration() {
		return heartBeatDuration;
	}

	public MessageFormatEnum getMsgFmtType() {
		return msgFmtType;
	}

	public byte[] getPemCacheBuf() {
		return pemCacheBuf;
	}

	public String getPemFile() {
		return pemFile;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public boolean isEnableSSL() {
		return this.enableSSL;
	}

	/**
	 * 设置连接服务器地址
	 * 
	 * @param host 地址 格式为protocol://ip:port
	 * @return 设置连接服务器地址对象
	 */
	public EndPoint setAddress(String host) {
		this.address = host;
		return this;
	}

	public EndPoint setChannelType(ChannelTypeEnum channelTypeEnum) {
		this.channelType = channelTypeEnum;
		return this;
	}

	/**
	 * 设置字符集
	 * 
	 * @param charsetName utf-8 | gbk
	 * @return 字符集
	 */
	public EndPoint setCharsetName(String charsetName) {
		// An empty name falls back to the JVM default charset; an unknown name makes
		// Charset.forName throw an unchecked exception before either field changes.
		if (NamedItem.isEmpty(charsetName)) {
			this.charset = Charset.defaultCharset();
		} else {
			this.charset = Charset.forName(charsetName);
		}
		// The raw name is kept as given, so the copy constructor can rebuild the same Charset from
		// it.
		this.charsetName = charsetName;
		return this;
	}

	/**
	 * 设置建立连接超时时间
	 * 
	 * @param connectTimeout 建立连接超时时间 毫秒
	 * @return 设置建立连接超时时间
	 */
	public EndPoint setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	/**
	 * 设置心跳间隔
	 * 
	 * @param heartBeatDuration 心跳间隔 秒
	 * @return 设置心跳间隔对象
	 */
	public EndPoint setHeartBeatDuration(int heartBeatDuration) {
		this.heartBeatDuration = heartBeatDuration;
		return this;
	}

	public EndPoint setPemFile(String pemFile) {
		this.pemFile = pemFile;
		return this;
	}

	/**
	 * 设置 SSL 证书内容
	 * 
	 * @param enableSSL    是否启用 SSL 加密
	 * @param pemFileName  SSL证书文件
	 * @return 证书文件对象
	 * @throws PMPException 异常
	 */
	public EndPoint setSSL(boolean enableSSL, String pemFileName) throws PMPException {
		// Cleared first, so a blank file name leaves no certificate bytes from an earlier call.
		this.pemCacheBuf = null;
		// initialize ssl config
		if (!StringUtils.isBlank(pemFileName)) {
			File file = SessionEvent.toFile(pemFileName);
			try (FileInputStream inx = new FileInputStream(file)) {
				// 读取pem证书内容
				this.pemCacheBuf = new byte[(int) file.length()];
				inx.read(this.pemCacheBuf);
			} catch (Exception e) {
				throw new PMPException(-2012217339, e);
			}
		}
		// set SSL config
		this.setPemFile(pemFileName);
		this.enableSSL = enableSSL;
		return this;
	}

	/**
	 * 设置用户名
	 * 
	 * @param userName 用户名
	 * @return 用户名对象
	 */
	public EndPoint setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	/**
	 * 设置密码
	 * 
	 * @param userPassword 密码
	 * @return 密码对象
	 */
	public EndPoint setUserPassword(String userPassword) {
		this.userPassword = userPassword;
		return this;
	}
	/**
	 * Copies field by field; the certificate name and buffer are copied only when the source has a
	 * non-empty pemFile, and the buffer is the same array object as the source's.
	 */
	public EndPoint(EndPoint another) {
		setConnectTimeout(another.getConnectTimeout());
		setHeartBeatDuration(another.getHeartBeatDuration());
		setCharsetName(another.getCharsetName());
		setUserName(another.getUserName());
		setUserPassword(another.getUserPassword());
		setAddress(another.getAddress());
		if (NamedItem.isNoneEmpty(another.pemFile)) {
			this.pemFile = new String(another.pemFile);
			this.pemCacheBuf = another.pemCacheBuf;
		}
		this.enableSSL = another.enableSSL;
		this.channelType = another.channelType;
		this.msgFmtType = another.msgFmtType;
		setCharsetName(another.charsetName);
	}
}
