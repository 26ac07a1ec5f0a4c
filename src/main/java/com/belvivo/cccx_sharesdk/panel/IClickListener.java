package com.belvivo.cccx_sharesdk.panel;

import com.belvivo.cccx_sharesdk.FlavourName;

/**
 * The channel picked on the share panel.
 */
public interface IClickListener {

    void onClick(FlavourName flavourName);
}
