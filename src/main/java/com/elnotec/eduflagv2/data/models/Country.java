/*
 * Holds two logo URLs, a main color and a default language as strings, mapped by Gson under the
 * field names.
 */
package com.elnotec.eduflagv2.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {

    @SerializedName("CountryLogoURL")
    public String CountryLogoURL;

    @SerializedName("CountryLogo2URL")
    public String CountryLogo2URL;

    @SerializedName("CountryMainColor")
    public String CountryMainColor;

    @SerializedName("CountryDefaultLanguage")
    public String CountryDefaultLanguage;

}
