package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * A city of the city list: code, name, pinyin for the filter, its index letter and row type.
 */
public class CityModel implements Serializable {

    private String cityCode;
    private String cityName;
    private String pinyin;
    private String letter;
    private int type;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
