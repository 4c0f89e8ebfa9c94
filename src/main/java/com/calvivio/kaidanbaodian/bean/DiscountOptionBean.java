/*
 * Pairs an integer id with a title and gives the pair value equality, so equal options match in
 * hash-based collections.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class DiscountOptionBean implements Serializable{
    public int id;
    public String title = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DiscountOptionBean)) {
            return false;
        } else {
            DiscountOptionBean mDiscountOptionBean = (DiscountOptionBean) obj;
            if (this.id != mDiscountOptionBean.id) {
                return false;
            }

            // Two null titles count as equal, but a null title never equals a non-null one.
            return this.title != null ? this.title.equals(mDiscountOptionBean.title) : mDiscountOptionBean.title == null;
        }
    }

    @Override
    public int hashCode() {
        // Equal beans give equal hashes; for example, id 2 with a null title hashes to 31 * 2 + 0
        // = 62.
        return 31 * id + (title != null ? title.hashCode() : 0);
    }
}
