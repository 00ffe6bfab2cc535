/*
 * Immutable record of one link-test result, holding session, pps, throughput, lost and received
 * values as unparsed strings, exactly as passed to the constructor and returned by the getters.
 */
package com.cyromex.boardlibrary;

public class LinkTestValue
{
	private String m_session;

	private String m_pps;

	private String m_throughput;

	private String m_lost;

	private String m_received;

	public LinkTestValue(String session, String pps, String throughput, String lost, String received)
	{
		m_session= session;
		m_pps= pps;
		m_throughput= throughput;
		m_lost= lost;
		m_received= received;
	}

	public String getSession()
	{
		return m_session;
	}

	public String getPps()
	{
		return m_pps;
	}

	public String getThroughput()
	{
		return m_throughput;
	}

	public String getLost()
	{
		return m_lost;
	}

	public String getReceived()
	{
		return m_received;
	}

}
