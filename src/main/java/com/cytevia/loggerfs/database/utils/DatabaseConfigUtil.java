package com.cytevia.loggerfs.database.utils;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * Database utils helper to write the DatabaseHelper config file.
 */

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    /**
     * Run on its own, outside the app, to regenerate the ORMLite table config file.
     */
    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt");
    }

}
