/*
 * Declares an empty FileProvider subclass that adds nothing to the inherited provider.
 */
package com.belvivo.im.gallery;

import android.support.v4.content.FileProvider;

public class GalleryFileProvider extends FileProvider {
}
