package com.tallarex.ssknife.ad.util;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider (authority ut.magnifier.application.fileprovider), which hands the
 * downloaded APKs to the installer.
 */
public class UtFileProvider extends FileProvider {
}
