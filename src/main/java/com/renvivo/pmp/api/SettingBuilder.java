/*
 * Holds the client configuration that ClientImpl.initialize reads: the logging options go to
 * ApiLogger, and channelThreadCount sets the size of the worker pool shared by all sessions. The
 * constructor fills in defaults for the cache size, reconnect interval, logging and the three
 * timeouts. Channel type, message format and proxy stay null, and the two auto flags stay false,
 * until they are set. All setters return void except setChannelType, which returns this.
 */
package com.renvivo.pmp.api;

import com.renvivo.pmp.entity.ChannelTypeEnum;
import com.renvivo.pmp.entity.ConnectionInfo;
import com.renvivo.pmp.entity.MessageFormatEnum;

public class SettingBuilder {
	private static final String DEFAULT_LOG_OUTPUT = "logs";

	private static final int DEFAULT_CACHE_MSG_MAX_SIZE = 10000;
	private static final int DEFAULT_CHANNEL_THREAD_COUNT = 128;
	private static final int DEFAULT_LOG_BACKUP_COUNT = 20;
	/**
	 * Stored through setReConnectSeconds, whose documentation gives the unit as milliseconds.
	 */
	private static final int DEFAULT_RECONNECT_SECONDS = 5000;
	private static final int DEFAULT_CONN_TIMEOUT_MILLIS = 30000;
	private static final int DEFAULT_READ_TIMEOUT_MILLIS = 30000;
	private static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 30000;

	// 2M
	private static final long DEFAULT_LOG_FILE_SIZE = 2 * 1024 * 1024;
	private static final String DEFAULT_LOG_LEVEL = "info";
	/**
	 * In log4j pattern syntax this prints the date to the second, the last part of the logger
	 * name, the thread, the level, then the message and a line break.
	 */
	private static final String DEFAULT_LOG_FORMAT = "%d{yyyy-MM-dd HH:mm:ss}  [ %c{1} ] [ %t ] [ %p ] - [ %m ]%n";
	private ChannelTypeEnum channelType;

	private MessageFormatEnum msgFmtType;

	private int connTimeoutMillSeconds;

	private int readTimeoutMillSeconds;

	private int writeTimeoutMillSeconds;

	private int reConnectSeconds;

	private int cacheMsgMaxSize;

	/**
	 * 是否开启重连
	 */
	private boolean autoReconnect;
	/**
	 * 是否开启重连之前是否需要重新登录
	 */
	private boolean autoReLogin;

	private boolean logEnable;

	private boolean logConsole;

	private String logLevel;

	private String logOutput;

	private String logFormat;

	private long logFileSize;

	private int logBackupCount;

	/**
	 * Null unless setProxyCfg is called, since the constructor sets no proxy.
	 */
	private ConnectionInfo proxyCfg;

	/**
	 * Initialized here rather than in the constructor, and this class has no setter for it, so
	 * every instance reports 128.
	 */
	private int channelThreadCount = DEFAULT_CHANNEL_THREAD_COUNT;

	public SettingBuilder() {
		this.setCacheMsgMaxSize(DEFAULT_CACHE_MSG_MAX_SIZE);
		this.setReConnectSeconds(DEFAULT_RECONNECT_SECONDS);

		this.setLogEnable(false);
		this.setLogConsole(false);
		this.setLogBackupCount(DEFAULT_LOG_BACKUP_COUNT);
		this.setLogFileSize(DEFAULT_LOG_FILE_SIZE);
		this.setLogLevel(DEFAULT_LOG_LEVEL);
		this.setLogFormat(DEFAULT_LOG_FORMAT);
		this.setLogOutput(DEFAULT_LOG_OUTPUT);
		// 默认连接超时时间30s
		this.setConnTimeoutMillSeconds(DEFAULT_CONN_TIMEOUT_MILLIS);
		// 默认读超时时间30s
		this.setReadTimeoutMillSeconds(DEFAULT_READ_TIMEOUT_MILLIS);
		// 默认写超时时间30s
		this.setWriteTimeoutMillSeconds(DEFAULT_WRITE_TIMEOUT_MILLIS);
	}

	public int getCacheMsgMaxSize() {
		return cacheMsgMaxSize;
	}

	public int getChannelThreadCount() {
		return channelThreadCount;
	}

	public ChannelTypeEnum getChannelType() {
		return channelType;
	}

	/**
	 * Despite the getter-style name, this overload stores the value through
	 * setConnTimeoutMillSeconds and returns nothing.
	 */
	public void getConnTimeoutMillisecond(int connTimeoutMillisecond) {
		this.setConnTimeoutMillSeconds(connTimeoutMillisecond);
	}

	public int getConnTimeoutMillisecond() {
		return this.connTimeoutMillSeconds;
	}

	public int getLogBackupCount() {
		return logBackupCount;
	}

	public long getLogFileSize() {
		return logFileSize;
	}

	public String getLogFormat() {
		return logFormat;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public String getLogOutput() {
		return logOutput;
	}

	public MessageFormatEnum getMsgFmtType() {
		return msgFmtType;
	}

	public ConnectionInfo getProxyCfg() {
		return proxyCfg;
	}

	public int getReConnectSeconds() {
		return reConnectSeconds;
	}

	public int getReadTimeoutMillSeconds() {
		return readTimeoutMillSeconds;
	}

	public int getWriteTimeoutMillSeconds() {
		return writeTimeoutMillSeconds;
	}

	public boolean isAutoReLogin() {
		return autoReLogin;
	}

	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	public boolean isLogConsole() {
		return logConsole;
	}

	public boolean isLogEnable() {
		return logEnable;
	}

	public void setAutoReLogin(boolean autoReLogin) {
		this.autoReLogin = autoReLogin;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	/**
	 * 最大缓存条数 缺省为 10000 条
	 * 
	 * @param cacheMsgMaxSize 最大缓存条数
	 */
	public void setCacheMsgMaxSize(int cacheMsgMaxSize) {
		this.cacheMsgMaxSize = cacheMsgMaxSize;
	}

	/**
	 * The only setter here that returns this, so it is the only one that can be chained.
	 */
	public SettingBuilder setChannelType(ChannelTypeEnum channelType) {
		this.channelType = channelType;
		return this;
	}

	/**
	 * 连接超时时间 毫秒
	 * 
	 * @param connTimeoutMillSeconds 连接超时时间
	 */
	public void setConnTimeoutMillSeconds(int connTimeoutMillSeconds) {
		this.connTimeoutMillSeconds = connTimeoutMillSeconds;
	}

	/**
	 * 最大日志份数
	 * 
	 * @param logBackupCount 最大日志份数
	 */
	public void setLogBackupCount(int logBackupCount) {
		this.logBackupCount = logBackupCount;
	}

	/**
	 * 是否同时打印到控制台
	 * 
	 * @param logConsole 是否同时打印到控制台
	 */
	public void setLogConsole(boolean logConsole) {
		this.logConsole = logConsole;
	}

	/**
	 * 是否启用日志
	 * 
	 * @param logEnable 是否启用日志
	 */
	public void setLogEnable(boolean logEnable) {
		this.logEnable = logEnable;
	}

	/**
	 * 最大日志文件大小 字节
	 * 
	 * @param logFileSize 最大日志文件大小 字节
	 */
	public void setLogFileSize(long logFileSize) {
		this.logFileSize = logFileSize;
	}

	/**
	 * 日志布局格式 与log4j一致
	 * 
	 * @param logFormat 日志布局格式
	 */
	public void setLogFormat(String logFormat) {
		this.logFormat = logFormat;
	}

	/**
	 * 日志级别 可取范围：DEBUG 由大到小 FATAL ERROR WARN INFO DEBUG FINE
	 * 
	 * @param logLevel 可取范围：DEBUG 由大到小 FATAL ERROR WARN INFO DEBUG FINE
	 */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * 日志路径
	 * 
	 * @param logOutput 日志路径 logs 、"" 空字符串
	 */
	public void setLogOutput(String logOutput) {
		this.logOutput = logOutput;
	}

	/**
	 * 消息体格式
	 * 
	 * @param msgFmtType 消息体格式
	 */
	public void setMsgFmtType(MessageFormatEnum msgFmtType) {
		this.msgFmtType = msgFmtType;
	}

	/**
	 * 设置代理配置
	 * 
	 * @param proxyCfg 代理配置
	 */
	public void setProxyCfg(ConnectionInfo proxyCfg) {
		this.proxyCfg = proxyCfg;
	}

	/**
	 * 重连的间隔时长 毫秒
	 * 
	 * @param reConnectSeconds 重连的间隔时长 毫秒
	 */
	public void setReConnectSeconds(int reConnectSeconds) {
		this.reConnectSeconds = reConnectSeconds;
	}

	public void setReadTimeoutMillSeconds(int readTimeoutMillSeconds) {
		this.readTimeoutMillSeconds = readTimeoutMillSeconds;
	}

	public void setWriteTimeoutMillSeconds(int writeTimeoutMillSeconds) {
		this.writeTimeoutMillSeconds = writeTimeoutMillSeconds;
	}

}
