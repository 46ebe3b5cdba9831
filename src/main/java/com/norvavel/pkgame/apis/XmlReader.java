package com.norvavel.pkgame.apis;

import java.io.InputStream;

/**
 * 基础Xml读取
 */
public interface XmlReader {
	/**
	 * 读取完毕后,数据填入
	 * @param in 读入的流
	 * @throws ErrorMsg 处理错误
	 */
	public void read(InputStream in) throws ErrorMsg; 
}
