/*
 * Holds a name, twenty string arrays parsed from comma-separated input, a free-expiry time and a
 * map of expiry times by key. Each setItemsNN splits its argument on commas and stores the pieces,
 * and the getters return the stored arrays themselves. Expiry values live in two separate places:
 * the freeExpire field and the map entries written by the put methods. Setting one never updates
 * the other.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

public class SplitConfig {
    private String name;
    /**
     * Each itemsNN array stays null until its setter runs, so a getter called first returns null.
     */
    private String[] items01;
    private String[] items02;
    private String[] items03;
    private String[] items04;
    private String[] items05;
    private String[] items06;
    private String[] items07;
    private String[] items08;
    private String[] items09;
    private String[] items10;
    private String[] items11;
    private String[] items12;
    private String[] items13;
    private String[] items14;
    private String[] items15;
    private String[] items16;
    private String[] items17;

    public void setItems18(String s){
        // String.split treats the comma as a one-character pattern. "a,b" gives [a, b], and "a,,b"
        // keeps the empty middle piece as [a, , b]. Trailing empty pieces are dropped, so "a,b,,"
        // gives [a, b]. A null argument throws NullPointerException.
        items18 = s.split(",");
    }

    public void setItems19(String s){
        items19 = s.split(",");
    }
    public void setItems16(String s){
        items16 = s.split(",");
    }
    public void setItems17(String s){
        items17 = s.split(",");
    }
    private String[] items18;
    private String[] items19;

    private String[] items20;

    public void setFreeExpire(long freeExpire) {
        this.freeExpire = freeExpire;
    }

    /**
     * This field is separate from the "free" map entry: setFreeExpire does not touch expireMap,
     * and putFreeExpire does not touch this field.
     */
    private long freeExpire;

    /**
     * Keyed by the fixed literals used in the put methods. Putting the same key twice replaces the
     * earlier value.
     */
    private Map<String, Long> expireMap = new HashMap<>();

    public void putFreeExpire(long expire) {
        expireMap.put("free", expire);
    }

    public void putSvipExpire(long expire) {
        expireMap.put("svipExpire", expire);
    }

    public void putVipVehicleExpire(long expire) {
        expireMap.put("vipVehicleExpire", expire);
    }

    public void putVipLuxuryExpire(long expire) {
        expireMap.put("vipLuxuryExpire", expire);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems01(String items01) {
        // The getter returns this same array object, so a caller that writes into it changes what
        // later getter calls see.
        this.items01 = items01.split(",");
    }

    public void setItems02(String items02) {
        this.items02 = items02.split(",");
    }

    public void setItems03(String items03) {
        this.items03 = items03.split(",");
    }

    public void setItems04(String items04) {
        this.items04 = items04.split(",");
    }

    public void setItems05(String items05) {
        this.items05 = items05.split(",");
    }

    public void setItems06(String items06) {
        this.items06 = items06.split(",");
    }

    public void setItems07(String items07) {
        this.items07 = items07.split(",");
    }

    public void setItems08(String items05) {
        this.items08 = items05.split(",");
    }

    public void setItems09(String items09) {
        this.items09 = items09.split(",");
    }
    public void setItems10(String items10) {
        this.items10 = items10.split(",");
    }
    public void setItems11(String items11) {
        this.items11 = items11.split(",");
    }
    public void setItems12(String items12) {
        this.items12 = items12.split(",");
    }

    public void setItems13(String items13) {

        this.items13 = items13.split(",");
    }


    public void setItems14(String items14) {

        this.items14 = items14.split(",");
    }

    public void setItems15(String items15) {

        this.items15 = items15.split(",");
    }

    public void setItems20(String items20) {

        this.items20 = items20.split(",");
    }

    public String[] getItems01() {
        return items01;
    }

    public String[] getItems02() {
        return items02;
    }

    public String[] getItems03() {
        return items03;
    }

    public String[] getItems04() {
        return items04;
    }

    public String[] getItems05() {
        return items05;
    }

    public String[] getItems06() {
        return items06;
    }

    public String[] getItems07() {
        return items07;
    }

    public String[] getItems08() {
        return items08;
    }

    public String[] getItems09() {
        return items09;
    }
    public String[] getItems10() {
        return items10;
    }
    public String[] getItems11() {
        return items11;
    }
    public String[] getItems12() {
        return items12;
    }

    public String[] getItems13() {
        return items13;
    }

    public String[] getItems14() {
        return items14;
    }
    public String[] getItems15() {
        return items15;
    }

    public long getFreeExpire() {
        return freeExpire;
    }
    /**
     * Unboxes the map value to a long, so the key must have been put first. A missing key gives
     * null, and unboxing null throws NullPointerException. Example: after putSvipExpire(500),
     * getExpireByKey("svipExpire") returns 500.
     */
    public long getExpireByKey(String key) {
        return expireMap.get(key);
    }
    public String[] getItems18() {
        return items18;
    }
    public String[] getItems19() {
        return items19;
    }
    public String[] getItems16() {
        return items16;
    }
    public String[] getItems17() {
        return items17;
    }
}
