/*
 * Logs any object at debug level after a fixed prefix.
 */
package com.telvalia.plugins.common;

import org.apache.log4j.Logger;

public class CommonPlugin {
	private static Logger log = Logger.getLogger(CommonPlugin.class);
	/**
	 * A null argument is logged as the text null.
	 */
	public void print(Object o){
		log.debug("print输出:" + o);
	}
}
