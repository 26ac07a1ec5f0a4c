package cn.belvivo.driver_common.DTO;

import cn.belvivo.driver_common.views.FirstLetter;

import java.io.Serializable;

/**
 * A city of the city list: code, name, pinyin for the filter, its index letter and row type;
 * cities sort by letter, then pinyin.
 */
public class CityModel implements Serializable, FirstLetter, Comparable<CityModel> {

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

    /** By index letter, then by pinyin. */
    @Override
    public int compareTo(CityModel other) {
        int byLetter = String.valueOf(letter).compareTo(String.valueOf(other.letter));
        return byLetter != 0 ? byLetter : String.valueOf(pinyin).compareTo(String.valueOf(other.pinyin));
    }
}
