/*
 * Holds an empty main method that does nothing when run.
 */
package com.ellaza.zzzj.app.myshop.bean;

public class Snippet {
	public static void main(String[] args) {
	}
}
