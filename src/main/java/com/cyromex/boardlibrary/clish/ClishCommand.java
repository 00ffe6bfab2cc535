/*
 * Wraps one command string; ClishUsbRequest sends it as the value of a command key.
 */
package com.cyromex.boardlibrary.clish;

public class ClishCommand {

	private String m_command;

	public ClishCommand(String command) {
		m_command = command;
	}
	
	public void setCommand(String command) {
		m_command = command;
	}

	public String getCommand() {
		return m_command;
	}
}
