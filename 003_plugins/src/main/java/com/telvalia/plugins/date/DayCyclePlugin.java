/*
 * Computes three percent of an amount, compounded three percent per extra day.
 */
package com.telvalia.plugins.date;

public class DayCyclePlugin {

	public Double sumzhina(Double qianfei, int day) {
		Double a = qianfei * 0.03;
		for (int i=1;i<day;i++) {
			a = a * 1.03;
		}
		return a;
	}
}
