package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

/**
 * An agent that replaces the bytecode of selected classes at runtime with bytecode read relative to a base URL.
 */
@CodeGroup("cezanne-devtools")
public class ClassTransformerAgent implements ClassFileTransformer
{

  protected static final CezanneLogger log = CezanneLogger.getLogger(ClassTransformerAgent.class);
  
  protected static ClassTransformerAgent instance;

  private static final String[] TEXTS = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };
  
  @ReflectionTarget
  public static void agentmain(String args, Instrumentation inst) throws Exception
  {
    log.info(ClassTransformerAgent.class, TEXTS[6], args);
    instance = new ClassTransformerAgent();
    inst.addTransformer(instance);
  }
  
  /** Names of all classes whose bytecode should be replaced. */
  protected Set<String> transformedClassNames = new HashSet<>();
  /**
   * Base URL for reading bytecode, class names are resolved against this base to get the target.
   */
  protected URL baseUrl;
  
  public ClassTransformerAgent()
  {
    transformedClassNames.add(TEXTS[5]);
  }
  
  @Override
  public byte[] transform(ClassLoader loader,
    String className, 
    Class<?> classBeingRedefined,
    ProtectionDomain protectionDomain,
    byte[] originalClassBytes) 
    throws IllegalClassFormatException
  {
    
    String currentName = className.replace("", "");
    if (!transformedClassNames.contains(currentName)) {
      return originalClassBytes;
    }
    
    if (baseUrl == null) {
      String classpathUri = TEXTS[4];
      URL classpathUrl = getClass().getClassLoader().getResource(classpathUri);
      if (classpathUrl != null) {
        String externalForm = classpathUrl.toExternalForm();
        // try to remove the actual class part of the uri to get the base url used to find the class:
        int offset = externalForm.length() - classpathUri.length();
        String newExternalForm = externalForm.substring(0, offset);
        try {
          baseUrl = new URL(newExternalForm);
        } catch (MalformedURLException e) {
          log.warn(this, TEXTS[0], e);
        }
      }
    }
    
    if (baseUrl != null) {
      try {
        URL target = new URL(baseUrl, className + TEXTS[2]);
        byte[] newBytes = CezanneJavaUtil.getBytes(target);
        originalClassBytes = newBytes;
      } catch (IOException e) {
        log.warn(this, TEXTS[3] + currentName + TEXTS[1], e);
      }
    }
    return originalClassBytes;
  }

  /** Decodes the XOR-encoded texts. */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
