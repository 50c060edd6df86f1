/*
 * A plain serializable holder for one auth outcome. MusicAuthInfo sets chargeType for its FREE and
 * NO_RESOURCE cases and sets fromCache on its listen results.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.Serializable;

public class MusicAuthResult implements Serializable {
   public MusicChargeConstant.MusicChargeType chargeType;
   public String ticket;
   /**
    * balance, discount, limitCount, qualityLevel, ratio and codeVersion start at -1 instead of the
    * Java default.
    */
   public double balance = -1.0D;
   public double discount = -1.0D;
   public int limitCount = -1;
   public int qualityLevel = -1;
   public double ratio = -1.0D;
   public int remainCount;
   public String playUrl;
   public long expireTime;
   public String token;
   public String fileFormat;
   public String message;
   public String playPolicy;
   public int bitrateLevel;
   public double price;
   public int resultStatus;
   public int codeVersion = -1;
   public boolean fromCache = false;
}
