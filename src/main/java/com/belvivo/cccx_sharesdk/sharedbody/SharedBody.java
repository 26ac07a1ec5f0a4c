package com.belvivo.cccx_sharesdk.sharedbody;

import com.belvivo.cccx_sharesdk.FlavourName;

/**
 * What is shared, and to which channel; the type code tells the kinds apart (1 text, 2 image,
 * 3 audio, 4 web page).
 */
public abstract class SharedBody {

    private final FlavourName mFlavour;
    private final int mType;

    public SharedBody(FlavourName flavourName, int type) {
        mFlavour = flavourName;
        mType = type;
    }

    public FlavourName getFlavour() {
        return mFlavour;
    }

    /** The text a system share sends; none by default. */
    public String getSummary() {
        return null;
    }
}
