package com.fentenix.interfaces.network.protocol.schemas;

/**
 * 界面引导信息
 */
public class View_Schema {

	public int PayHubLeadFlag;
	public int LeadRegFlag;
	public String RegInfo;

	public int getLeadRegFlag() {
		return LeadRegFlag;
	}
}
