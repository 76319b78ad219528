/*
 * Serializable holder for a package-private list of site configurations.
 */
package com.valvito.reader.crawler;

import java.io.Serializable;
import java.util.List;

public class SourceConfigList implements Serializable {
    List<SourceConfig> sourceConfigs;
}
