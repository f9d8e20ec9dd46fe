package com.obdera.frame.tool;

/**
 * Desciption:升级自定义配置
 * 
 */
public class DefaultUpdatePrefs extends UpdatePrefs {
	
}
