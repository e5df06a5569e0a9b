/*
 * Installs developer keyboard handling for a Cezanne look and feel. install adds two
 * KeyEventProcessor post-processors to the current KeyboardFocusManager: a global one built from
 * the global key bindings setting, and a designer one that binds the designer hotkey to a
 * ThemeDesignerAction. Each hotkey is a KeyBindingConfigProperty registered with the config, and
 * applying its value puts a HotkeyBinding into its processor. lookAndFeel must be set before any
 * install or register method runs, since they read its config; uninstall removes both processors
 * and then clears it.
 */
package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.config.StringConfigProperty;
import de.gardarix.cezanne.devtools.action.ThemeDesignerAction;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.property.CezanneStringProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyboardFocusManager;

import javax.swing.Action;

/**
 * Holds the developer tool functionality of Cezanne, such as key bindings and the theme designer hooks.
 */
@CodeGroup("cezanne-core")
@API
public class CezanneDeveloperTools
{

  protected static final CezanneLogger log = CezanneLogger.getLogger(CezanneDeveloperTools.class);
  
  /** Stores the current Cezanne look and feel. */
  protected CezanneLookAndFeel lookAndFeel;
  /** Key processor for the global key bindings. */
  protected KeyEventProcessor globalKeyProcessor;
  /** Key processor for the designer key bindings. */
  protected KeyEventProcessor designerKeyProcessor;
  
  /**
   * Name given to the global key processor; the designer processor is created with null instead.
   */
  private static final String processorName = decode("");
  
  /**
   * Initializes this development tool collection. Called when Cezanne is used.
   */
  public void install(CezanneLookAndFeel lookAndFeel)
  {
    this.lookAndFeel = lookAndFeel;
    // Each call creates and adds new processors; uninstall removes only the ones currently held in
    // the fields.
    installGlobalKeyProcessor();
    installDesignerKeyProcessor();
  }
  
  /**
   * Should be called when Cezanne is not used anymore, cleans up state and resources.
   */
  public void uninstall()
  {
    removeGlobalKeyProcessor();
    removeDesignerKeyProcessor();
    // Runs before lookAndFeel is cleared, so an override of stopThemeDesigner can still reach the
    // look and feel.
    stopThemeDesigner();
    lookAndFeel = null;
  }
  
  public CezanneLookAndFeel getLookAndFeel()
  {
    return lookAndFeel;
  }
  
  public void installGlobalKeyProcessor()
  {
    // The global key bindings setting is read once, when the processor is created.
    globalKeyProcessor = new KeyEventProcessor(
      lookAndFeel.getConfig().getGlobalKeyBindingsProperty().isValue(),
      processorName);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().
      addKeyEventPostProcessor(globalKeyProcessor);
  }

  public void installDesignerKeyProcessor()
  {
    // Created with true and no name, and added to the focus manager before its hotkey binding is
    // registered.
    designerKeyProcessor = new KeyEventProcessor(true, null);
    KeyboardFocusManager.getCurrentKeyboardFocusManager()
    .addKeyEventPostProcessor(designerKeyProcessor);
    registerKeyBinding(designerKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_DESIGNER_HOTKEY, new ThemeDesignerAction());
  }
  
  public void registerKeyBinding(KeyEventProcessor processor,
    CezanneStringProperty property, Action action)
  {
    KeyBindingConfigProperty configProperty = new KeyBindingConfigProperty(property,
        processor, action);
    lookAndFeel.getConfig().register(configProperty);
    configProperty.refresh();
  }
  
  public void removeGlobalKeyProcessor()
  {
    // The null check makes removal idempotent: a second call, or a call before install, does
    // nothing.
    if (globalKeyProcessor != null) {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(globalKeyProcessor);
      globalKeyProcessor = null;
    }
  }
  
  public void removeDesignerKeyProcessor()
  {
    if (designerKeyProcessor != null) {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(designerKeyProcessor);
      designerKeyProcessor = null;
    }
  }
  
  public KeyEventProcessor getGlobalKeyProcessor()
  {
    return globalKeyProcessor;
  }

  @API
  public boolean startThemeDesigner()
  {
    // Returns false and has no side effect in this class.
    return false;
  }
  
  @API
  public boolean stopThemeDesigner()
  {
    // Returns false without doing anything here; uninstall calls it, so an override runs on every
    // uninstall.
    return false;
  }
  
  @API
  public <T, V extends T> void addCustomThemeProperty(String name, Class<T> type, V defaultValue, String description)
  {
    // does nothing here, can be overridden
  }

  /** Decodes the XOR-encoded processor name. */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 18;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  //------------------------------------------------------------------------------
  protected static class KeyBindingConfigProperty extends StringConfigProperty
  {
    
    /**
     * Processor that receives a HotkeyBinding each time the value is applied.
     */
    protected KeyEventProcessor processor;
    /**
     * Bound to the hotkey only when the processor has no binding of this name yet.
     */
    protected Action action;
    
    public KeyBindingConfigProperty(CezanneProperty<String> property,
      KeyEventProcessor processor, Action action)
    {
      super(property);
      this.processor = processor;
      this.action = action;
    }
    
    @Override
    protected String parse(String value)
    {
      // Plus signs become spaces, so "ctrl+shift+D" is stored as "ctrl shift D"; a null from the
      // base parse stays null.
      String s = super.parse(value);
      if (s != null) {
        s = s.replace('+', ' ');
      }
      return s;
    }
    
    @Override
    protected void applyValue()
    {
      String name = property.getName();
      // Bindings are keyed by the property name: the first apply creates one with the action,
      // later applies derive a new one from the existing binding through withKeyStroke(value), and
      // putBinding stores the result in either case.
      HotkeyBinding binding = processor.getBinding(name);
      if (binding == null) {
        binding = new HotkeyBinding(name, value, action);
      } else {
        binding = binding.withKeyStroke(value);
      }
      processor.putBinding(binding);
    }
  }
}
