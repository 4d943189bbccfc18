/*
 * Pairs a File with a module string; neither is checked.
 */
package com.velrotix.h5.model;

import java.io.File;

public class FileInfo {
    public String module;
    public File file;
}
