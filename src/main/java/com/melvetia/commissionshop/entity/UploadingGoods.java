/*
 * Collects every value describing one goods item in a single mutable object, with text fields as
 * Strings and status or count fields as ints. It does not extend ReturnCode and performs no
 * validation, so each getter returns exactly what its setter last stored. String fields start null
 * while int fields start 0, and a caller cannot tell that 0 apart from an explicit 0.
 */
package com.melvetia.commissionshop.entity;

public class UploadingGoods {

    private String name;
    /**
     * describe and detail are separate Strings, with no length limit or link between them.
     */
    private String describe;
    /**
     * price, num and repertoryNum are Strings, and no relation between them is enforced here. For
     * example, num "5" alongside repertoryNum "3" is stored as given.
     */
    private String price;
    private String num;
    private String repertoryNum;
    private String specification;
    /**
     * Address detail is split across townsOrStreetAddress and the four ids countryId, provinceId,
     * cityId and countyId. None is checked against another, so a cityId from one province can sit
     * beside a different provinceId.
     */
    private String townsOrStreetAddress;
    private String oldLevel;
    private String countryId;
    private String provinceId;
    private String cityId;
    private String countyId;
    private String categoryId;
    /**
     * imgs is a single String, not a list, and this class neither splits nor joins it.
     */
    private String imgs;
    private String detail;
    /**
     * author, brand, producing and years are free text, and years is not parsed as a number.
     */
    private String author;
    private String brand;
    private String producing;
    private String years;
    /**
     * isCrazy is a String flag, unlike the int flags below, so a comparison against it must use
     * equals rather than ==.
     */
    private String isCrazy;
    /**
     * platformGoodsAttrIds is one String despite its plural name, and nothing here parses it.
     */
    private String platformGoodsAttrIds;
    private String klId;
    /**
     * authStatus and goodsAuthStatus are two separate ints, and setting one never updates the
     * other.
     */
    private int authStatus;
    /**
     * saleStatus, goodsStatus and releaseType are independent codes, and no combination of them is
     * rejected here.
     */
    private int saleStatus;
    private int goodsStatus;
    /**
     * isShowShop and isShowButtonAd are ints rather than booleans, so any value, not just 0 or 1,
     * is accepted.
     */
    private int isShowShop;
    private int releaseType;
    private int isShowButtonAd;
    private int type;
    /**
     * lookCount is an int here, while MyFavoriteEntity, RecommendCelebrityEntity and SearchEntity
     * keep their lookCount as a String, so copying between them needs parsing or formatting.
     */
    private int lookCount;
    private int goodsAuthStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRepertoryNum() {
        return repertoryNum;
    }

    public void setRepertoryNum(String repertoryNum) {
        this.repertoryNum = repertoryNum;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getTownsOrStreetAddress() {
        return townsOrStreetAddress;
    }

    public void setTownsOrStreetAddress(String townsOrStreetAddress) {
        this.townsOrStreetAddress = townsOrStreetAddress;
    }

    public String getOldLevel() {
        return oldLevel;
    }

    public void setOldLevel(String oldLevel) {
        this.oldLevel = oldLevel;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProducing() {
        return producing;
    }

    public void setProducing(String producing) {
        this.producing = producing;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getIsCrazy() {
        return isCrazy;
    }

    public void setIsCrazy(String isCrazy) {
        this.isCrazy = isCrazy;
    }

    public String getPlatformGoodsAttrIds() {
        return platformGoodsAttrIds;
    }

    public void setPlatformGoodsAttrIds(String platformGoodsAttrIds) {
        this.platformGoodsAttrIds = platformGoodsAttrIds;
    }

    public String getKlId() {
        return klId;
    }

    public void setKlId(String klId) {
        this.klId = klId;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public int getIsShowShop() {
        return isShowShop;
    }

    public void setIsShowShop(int isShowShop) {
        this.isShowShop = isShowShop;
    }

    public int getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(int releaseType) {
        this.releaseType = releaseType;
    }

    public int getIsShowButtonAd() {
        return isShowButtonAd;
    }

    public void setIsShowButtonAd(int isShowButtonAd) {
        this.isShowButtonAd = isShowButtonAd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLookCount() {
        return lookCount;
    }

    public void setLookCount(int lookCount) {
        this.lookCount = lookCount;
    }

    public int getGoodsAuthStatus() {
        return goodsAuthStatus;
    }

    public void setGoodsAuthStatus(int goodsAuthStatus) {
        this.goodsAuthStatus = goodsAuthStatus;
    }
}
