package de.gardarix.cezanne;

import de.gardarix.cezanne.util.AntProperties;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ProductInfo;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@PrivateAPI
@CodeGroup("cezanne-core")
public class ProductProperties  {

  protected static final CezanneLogger logger = CezanneLogger.getLogger(ProductProperties.class);

  protected ProductProperties parent;

  protected AntProperties properties;
  protected ProductInfo config;


  public ProductProperties(ProductProperties parent) {

    this.parent = parent;
    properties = new AntProperties();
  }

  /**
   * internal: load properties, configuration and so on.
   *
   * @param productClass The product class
   *
   * @return this ProductProperties
   */
  @PrivateAPI
  public ProductProperties load(Class<?> productClass) {
    // load product and config properties
    try {
      // first: try to load properties from product class resource path
      InputStream inputStream = openResourceStream(productClass);
      if (inputStream == null) {
        if (System.getSecurityManager() == null) {
          throw new IOException(strings[17]);
        }
      } else {
        properties.load(inputStream);
      }

      properties.put(strings[15], productClass);
    } catch (SecurityException e) {
      logger.info(this, strings[18], productClass);
    } catch (Exception e) {
      logger.warn(this, strings[22], productClass, e);
    }

    // second: load config
    try {
      loadConfig(productClass);
    } catch (Exception e) {
      logger.warn(this, strings[16] + productClass + strings[20]);
      properties.put(strings[21], strings[19]);

      // try to load config again
      loadConfig(productClass);
    }

    return this;
  }

  public Class<?> getProductClass() {
    Object value = properties.get(strings[11]);
    if (value instanceof Class<?>) return (Class<?>) value;
    return null;
  }

  protected InputStream openResourceStream(Class<?> productClass) throws IOException {
    // first: just try to load properties file from package or jar
    InputStream inputStream = productClass.getResourceAsStream(strings[0]);
    if (inputStream != null) return inputStream;

    //  try other methods for retrieving the properties file, walking up the directories
    File packageDir = null;
    if (CezanneJavaUtil.isDevelopmentEnvironment()) {
      try {
        URL resource = productClass.getResource(productClass.getSimpleName() + strings[1]);
        packageDir = new File(resource.toURI()).getParentFile();
      } catch (Exception e) {
        packageDir = null;
      }
    }
    if (packageDir == null) {
      // fall back to the working directory
      packageDir = new File("").getCanonicalFile();
    }


    File packageFile;
    while (packageDir != null) {
      packageFile = new File(packageDir, strings[2]);
      if (packageFile.exists()) return new BufferedInputStream(new FileInputStream(packageFile));

      packageDir = packageDir.getParentFile();
    }
    return null;
  }

  protected void loadConfig(Class<?> productClass) {
    String config;
    config = getProperty(strings[12]);
    if (config == null) {
      config = strings[14];
    }
    this.config = new ProductInfo(config);
    if (!this.config.getQualifier().isEmpty()) return;
    if (!CezanneJavaUtil.isDevelopmentEnvironment()) return;
    // empty result: retry with the suffixed config name
    this.config = new ProductInfo(config + strings[13]);
  }

  public ProductProperties getParent() {
    return parent;
  }

  public String getProductName() {
    String name = getProperty(strings[6]);
    return (name == null) ? strings[7]: name;
  }

  public ProductInfo getConfig() {
    return config;
  }

  public String getChainId() {
    if (this.config == null) return strings[5];

    boolean uniqueVersions = true;

    int major = config.getMajor();
    int minor = config.getMinor();

    ProductProperties props = this;
    // all products of the chain must share the same major and minor version
    while (props != null) {
      ProductInfo config = props.getConfig();
      if (config == null
          || major != config.getMajor()
          || minor != config.getMinor()
        ) {
        uniqueVersions = false;
        break;
      }
      props = props.getParent();
    }

    StringBuffer id = new StringBuffer();

    if (uniqueVersions) {
      boolean first = true;
      props = this;
      while (props != null) {
        if (!first) id.append("");
        first = false;
        id.append(props.getProductName());
        props = props.getParent();
      }
      id  .append("")
          .append(major)
          .append("")
          .append(minor);
      props = this;
      while (props != null) {
        id.append("");
        ProductInfo config = props.getConfig();
        if (config == null) {
          id.append(strings[4]);
        } else {
          id.append(config.getBuild());
          if(config.getQualifier() != null) id.append(config.getQualifier());
        }
        props = props.getParent();
      }

    } else {
      boolean first = true;
      props = this;
      while (props != null) {
        if (!first) id.append("");
        first = false;
        ProductInfo config = props.getConfig();
        if (config == null) {
          id.append(strings[3]);
        } else {
          id  .append(props.getProductName())
              .append("")
              .append(config.getVersionString());
        }
        props = props.getParent();
      }
    }

    return id.toString();
  }



  /**
   * Sort of generic properties access. Properties are set by an loaded ant properties file.
   *
   * @param name The name of the property to retrieve
   *
   * @return the value, which could be null
   */
  public String getProperty(String name) {
    return ((String) properties.get(name));
  }

  public String getDefaultPath() {
    // use the configured property, else build the path from another property
    String defaultPath = getProperty(strings[23]);
    if (defaultPath == null) {
      defaultPath = strings[26] + getProperty(strings[24]) + strings[25];
    }
    return defaultPath;
  }

  public String getBinPath() {
    // return the configured property, if it exists.
    // otherwise derive it from the default path by replacing its suffix;
    // if the default path lacks that suffix, return null
    String binPath = getProperty(strings[8]);
    if (binPath == null) {
      String defaultPath = getDefaultPath();
      if (defaultPath != null) {
        String suffix = strings[9];
        if (defaultPath.endsWith(suffix)) {
          defaultPath = defaultPath.substring(0, defaultPath.length() - suffix.length());
          binPath = defaultPath + strings[10];
        }
      }
    }
    return binPath;
  }

  private static final String[] strings;

  static {
    // the string constants are stored XOR-encoded
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "",
    };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
  }

  /**
   * Reverses the XOR encoding of a string constant.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 88;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 23;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
