package com.torsavel.bean;

/**
 * 合伙人详情 (PartnerData 中的 partner)
 */
public class Partner {

}
