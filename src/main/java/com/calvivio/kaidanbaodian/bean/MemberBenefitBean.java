/*
 * Serializable record for one benefit, built by one of two constructors. One sets isGet and a
 * single image resource; the other sets a selection flag with separate selected and unselected
 * resources.
 */
package com.calvivio.kaidanbaodian.bean;

import com.calvivio.kaidanbaodian.R;

import java.io.Serializable;

public class MemberBenefitBean implements Serializable {
    public int isGet = 0;
    /**
     * All three resource ids default to the same mipmap. The fields a constructor does not set
     * therefore still hold a resource id rather than 0.
     */
    public int imageResourceId = R.mipmap.icon_cainiao;
    public String benefitName = "";
    public String detailAbstract = "";

    public boolean isSelect = false;
    public int selectResourceId = R.mipmap.icon_cainiao;
    public int unSelectResourceId = R.mipmap.icon_cainiao;

    public MemberBenefitBean(int isGet, int imageResourceId, String benefitName, String detailAbstract){
        this.isGet = isGet;
        this.imageResourceId = imageResourceId;
        this.benefitName = benefitName;
        this.detailAbstract = detailAbstract;
    }

    public MemberBenefitBean(boolean isSelect, String benefitName, String detailAbstract, int selectResourceId, int unSelectResourceId){
        this.isSelect = isSelect;
        this.benefitName = benefitName;
        this.detailAbstract = detailAbstract;
        this.selectResourceId = selectResourceId;
        this.unSelectResourceId = unSelectResourceId;
    }
}
