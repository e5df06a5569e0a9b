package de.gardarix.cezanne.color;

import de.gardarix.cezanne.ThemeElement;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.ParentLink;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.OverridableColor;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.cezanne.util.ParameterValue;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * Color object for the use within the Cezanne theming.
 * <p>
 * A color object combines an assigned color and (opacity, hue, saturation and brightness) parameters
 * to derive the actual runtime color.
 * </p>
 * <p>
 * One color object can have up to two parents, from which color and usage are inherited.
 * </p>
 * <p>
 * When the color property is set on an instance, it takes the highest priority to determine the color.
 * If the color property is not set, the color resolved by {@link #getResolvedColor(CezanneContext)} is used.
 * When there is none either, colors of the parents are searched for recursively.
 * </p>
 * <p>
 * Custom implementations of this class may support additional mechanisms for resolving the runtime color,
 * and options assigned from theme elements.
 * </p>
 */


@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColor implements ThemeElement, CezanneThemeServiceObject<CezanneColor>, ObjectHolder {


    public static final ParameterInfo<String> usageKey;
    public static final ParameterInfo<Float> opacityKey;
    public static final ParameterInfo<Float> hueKey;
    public static final ParameterInfo<Float> saturationKey;
    public static final ParameterInfo<Float> brightnessKey;

    public static final ParameterInfo<String> specKey;
    public static final ParameterInfo<Boolean> revisionKey;
    public static final ParameterInfo<Boolean> lockedKey;


    /// Used as marker value to distinguish uninitialized float fields.
    protected final static Float unsetValue = 0f;

    /// Encoded names, decoded when the class is loaded.
    private static final String[] lookupNames;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        lookupNames = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for(int position = 0; position < chars.length; position++) {
                int key;
                switch(position % 5) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            lookupNames[index] = new String(chars).intern();
        }

        usageKey = new ParameterInfo<>(lookupNames[18], String.class, null, false);
        opacityKey = new ParameterInfo<>(lookupNames[17], Float.class, null, false);
        hueKey = new ParameterInfo<>(lookupNames[19], Float.class, null, false);
        saturationKey = new ParameterInfo<>(lookupNames[15], Float.class, null, false);
        brightnessKey = new ParameterInfo<>(lookupNames[13], Float.class, null, false);

        specKey = new ParameterInfo<>(lookupNames[16], String.class, null, false);
        revisionKey = new ParameterInfo<>(lookupNames[14], Boolean.class, Boolean.FALSE, false);
        lockedKey = new ParameterInfo<>(lookupNames[12], Boolean.class, Boolean.FALSE, false);
    }


    /// The id identifying this color.
    protected CezanneId id;
    /// A reference to the parent this color instance is inheriting from.
    protected ParentLink<CezanneColor> parentLink;
    /// A reference to the alternate parent this color instance is inheriting from.
    protected ParentLink<CezanneColor> secondaryParentLink;

    /// The usage appointed to this color.
    protected ColorUsage usage;
    /// The opacity parameter.
    protected ParameterValue<Float> opacity;
    /// The hue parameter.
    protected ParameterValue<Float> hue;
    /// The saturation parameter.
    protected ParameterValue<Float> saturation;
    /// The brightness parameter.
    protected ParameterValue<Float> brightness;
    /// The plainly assigned color instance with higher priority than all other mechanisms.
    protected Color color;

    protected boolean notifyRevision;
    protected boolean locked;


    /**
     * Creates a color instance with no parent.
     */
    public CezanneColor() {
        this(null, null);
    }

    /**
     * Creates a new color with possibly multiple parents.
     *
     * @param parent          the first 'parental' object to inherit properties from
     * @param secondaryParent the optional second 'parental' object to inherit properties from after checking with the first parent
     */
    public CezanneColor(final CezanneColor parent, final CezanneColor secondaryParent) {

        if(parent != null) {
            this.parentLink = new ParentLink<>(this, parent);
        }

        if(secondaryParent != null) {
            this.secondaryParentLink = new ParentLink<>(this, secondaryParent);
        }
    }


    @Override
    public CezanneColor createChild() {
        return new CezanneColor(null, this);
    }

    @Override
    public void setCezanneId(CezanneId id) {
        this.id = id;
    }

    @Override
    @PrivateAPI
    public String getID() {
        // Color instances have no global identification
        return null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * @return Always 2000
     */
    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public CezanneColor getService() {
        return CezanneJavaUtil.copy(this);
    }

    @Override
    public ParentLink<CezanneColor> getParentLink() {
        if(parentLink == null) {
            parentLink = new ParentLink<>(this, (CezanneColor) null);
        }
        return parentLink;
    }

    @Override
    @PrivateAPI
    public void setParent(CezanneColor parent) {
        getParentLink().setParent(parent);
    }

    /**
     * Resolves the final color represented by this instance.
     * This applies all adjustments
     *
     * @param context Context for resolving the color.
     * @return The derived Color instance.
     */
    @PrivateAPI
    public Color getColor(final CezanneContext<?> context) {

        Color result = color;

        if(result == null) {
            result = getResolvedColor(context);
        }

        if(result == null) {
            result = resolveInheritedColor(context);
        }

        // apply adjustments
        return applyAdjustments(result);
    }

    /**
     * Tries to derive the color from the assigned parent objects.
     * @param context Context for providing the parents with.
     * @return The color object when a parent provides one, {@code null} if both parents provide no color.
     */
    protected Color resolveInheritedColor(final CezanneContext<?> context) {

        final CezanneColor parent = parentLink != null ? parentLink.getParent() : null;
        if(parent != null) {
            final Color result = parent.getColor(context);
            if(result != null) {
                return result;
            }
        }

        final CezanneColor secondaryParent = secondaryParentLink != null ? secondaryParentLink.getParent() : null;
        if(secondaryParent != null) {
            return secondaryParent.getColor(context);
        }

        return null;
    }

    protected Color applyAdjustments(final Color color) {
        return opacity != null || hue != null || saturation != null || brightness != null
                ? CezanneColorUtil.deriveColor(color, valueOr(opacity, 1.0f), valueOr(hue, 0.0f), valueOr(saturation, 1.0f), valueOr(brightness, 1.0f))
                : color;
    }


    /**
     * This method can provide a color instance from which the color
     * can be directly derived or for derivations.
     * The default implementation returns nothing.
     */
    @PrivateAPI
    protected Color getResolvedColor(final CezanneContext<?> context) {
        return null;
    }


    /**
     * Returns the usage set for this color instance.
     * Note that this method might recursively inspect parent objects' usage value.
     *
     * @return The usage to assign to this instance, {@code null} to have no usage.
     */
    public ColorUsage getUsage() {
        ColorUsage result = usage;

        if(result == null) {
            result = resolveUsage();
        }

        return result;
    }

    /**
     * Tries to derive the usage from the assigned parent objects.
     *
     * @return The usage when a parent provides one, {@code null} if both parents provide no usage.
     */
    protected ColorUsage resolveUsage() {

        final CezanneColor parent = parentLink != null ? parentLink.getParent() : null;
        if(parent != null) {
            final ColorUsage result = parent.getUsage();
            if(result != null) {
                return result;
            }
        }

        final CezanneColor secondaryParent = secondaryParentLink != null ? secondaryParentLink.getParent() : null;
        if(secondaryParent != null) {
            return secondaryParent.getUsage();
        }

        return null;
    }

    @Override
    public void setParameters(final PropertyMap2 parameters) {

        final String usageText = parameters.resolveProperty(usageKey);
        if(usageText != null) {
            usage = ColorUsage.parse(usageText);
        }

        opacity = loadParameter(opacity, opacityKey, parameters);
        hue = loadParameter(hue, hueKey, parameters);
        saturation = loadParameter(saturation, saturationKey, parameters);
        brightness = loadParameter(brightness, CezanneColor.brightnessKey, parameters);

        String spec = parameters.resolveProperty(specKey);
        if(spec != null) {
            applyOption(spec);
        }

        notifyRevision = parameters.resolveProperty(revisionKey);
        locked = parameters.resolveProperty(lockedKey);
    }

    /**
     * Called by CezanneColor when a spec parameter is present.
     * Implementations can overwrite this to read additional parameters.
     * The default implementation always throws.
     *
     * @param option Option from the theme definition to apply.
     * @throws UnsupportedOperationException when the option is not supported.
     */
    protected void applyOption(String option) {
        throw new UnsupportedOperationException();
    }


    // === Held value interface ===

    @Override
    public Object getHeldValue(final CezanneContext<?> context, final String purpose) {

        Object result = null;

        if(null == purpose) {
            result = getColor(context);
        } else {
            if(opacityKey.getName().equals(purpose)) {
                result = opacity != null ? opacity.getValue() : null;
            } else if(hueKey.getName().equals(purpose)) {
                result = hue != null ? hue.getValue() : null;
            } else if(saturationKey.getName().equals(purpose)) {
                result = saturation != null ? saturation.getValue() : null;
            } else if(CezanneColor.brightnessKey.getName().equals(purpose)) {
                result = brightness != null ? brightness.getValue() : null;
            } else if(lookupNames[1].equals(purpose)) {
                result = this.isOverridden(context);
            } else if(lookupNames[0].equals(purpose) && isOverridden(context)) {
                result = getColor(context);
            }
        }


        return result;
    }


    @PrivateAPI
    public boolean isOverridden(final CezanneContext<?> context) {
        boolean result = color != null || isSet(opacity) || isSet(hue) || isSet(saturation) || isSet(brightness);

        // try checking with an overridable color
        if(!result) {
            final Color check = getResolvedColor(context);
            if(check instanceof OverridableColor) {
                result = ((OverridableColor) check).isOverridden();
            }
        }

        return result;
    }

    protected boolean isSet(final ParameterValue<?> value) {
        return value != null && value.isOverridden();
    }

    @Override
    public void setHeldValue(final CezanneContext<?> context, final String purpose, final Object value) {

        // Generic color setter has no specific target
        if(null == purpose) {
            if(null == value) {
                overrideAll(null, null, null, null, null);
            } else {

                if(value instanceof String) {
                    overrideAll(CezanneColorUtil.parseColor((String) value), unsetValue, unsetValue, unsetValue, unsetValue);
                }

                if(value instanceof Color) {
                    overrideAll((Color) value, unsetValue, unsetValue, unsetValue, unsetValue);
                }
            }

        } else if(opacityKey.getName().equals(purpose)) {
            opacity = applyValue(opacity, value, true);
        } else if(hueKey.getName().equals(purpose)) {
            hue = applyValue(hue, value, true);
        } else if(saturationKey.getName().equals(purpose)) {
            saturation = applyValue(saturation, value, true);
        } else if(CezanneColor.brightnessKey.getName().equals(purpose)) {
            brightness = applyValue(brightness, value, true);
        } else if(lookupNames[2].equals(purpose)) {
            overrideAll(null, null, null, null, null);
        }

        if(notifyRevision && context != null) {
            final CezanneLookAndFeel exnteension = context.getLookAndFeel();
            if(exnteension != null) {
                final CezanneThemeFilter filter = exnteension.getThemeFilter();
                if(filter != null) {
                    filter.nextRevision();
                }
            }
        }
    }


    /**
     * Directly assigns the color, which takes the highest priority.
     */
    public void setColor(final Color color) {
            this.color = color;
    }


    /**
     * Directly overrides the color and generate adjustments relative to the new color.
     *
     * @param color      The color to assign to this instance.
     * @param hue        The hue adjustment for the color assigned.
     * @param saturation The saturation adjustment for the color assigned.
     * @param brightness The brightness adjustment for the color assigned.
     */
    @PrivateAPI
    @Deprecated
    public void overrideAll(
            final Color color,
            final Float hue,
            final Float saturation,
            final Float brightness
    ) {
        overrideAll(color, unsetValue, hue, saturation, brightness);
    }


    /**
     * Directly overrides the color and generate adjustments relative to the new color.
     *
     * @param color      The color to assign to this instance.
     * @param opacity    The opacity adjustment for the color assigned.
     * @param hue        The hue adjustment for the color assigned.
     * @param saturation The saturation adjustment for the color assigned.
     * @param brightness The brightness adjustment for the color assigned.
     */
    @PrivateAPI
    public void overrideAll(
            final Color color,
            final Float opacity,
            final Float hue,
            final Float saturation,
            final Float brightness
    ) {
        setColor(color);
        this.opacity = applyValue(this.opacity, opacity, false);
        this.hue = applyValue(this.hue, hue, false);
        this.saturation = applyValue(this.saturation, saturation, false);
        this.brightness = applyValue(this.brightness, brightness, false);

        onOverridesChanged();
    }

    /// Derived objects can provide a callback to react on overridden values.
    protected void onOverridesChanged() {
    }


    @Override
    public String toString() {
        return describe().toString();
    }

    @Override
    public void onParentChanged(ParentLink<?> parentLink, String propertyName) {
        // none
    }

    protected DescriptionBuilder describe() {
        DescriptionBuilder description = new DescriptionBuilder(this);

        String formattedValue = lookupNames[3];
        try {
            formattedValue = CezanneColorUtil.formatColor(getColor(null));
        } catch(Exception e) {
            // keep the fallback text
        }

        description.add(lookupNames[11], formattedValue);

        description.add(lookupNames[8], color);

        description.add(lookupNames[4], opacity);
        description.add(lookupNames[6], hue);
        description.add(lookupNames[5], saturation);
        description.add(lookupNames[10], brightness);

        CezanneColor parent = parentLink != null ? parentLink.getParent() : null;
        description.add(lookupNames[7], parent == null ? null : "" + Integer.toHexString(System.identityHashCode(parent)));

        CezanneColor parent2 = secondaryParentLink != null ? secondaryParentLink.getParent() : null;
        description.add(lookupNames[9], parent2 == null ? null : "" + Integer.toHexString(System.identityHashCode(parent2)));

        return description;
    }


    // === Private ===

    protected float valueOr(final ParameterValue<Float> value, final float fallback) {
        if(value == null) {
            return fallback;
        }

        final Float action = value.getValue();
        if(action == unsetValue) {
            return fallback;
        }

        return action;
    }


    protected ParameterValue<Float> loadParameter(final ParameterValue<Float> previous, final ParameterInfo<Float> key, final PropertyMap2 parameters) {
        final Float value = parameters.resolveProperty(key);

        if(value == null) {
            return previous;
        } else if(previous == null) {
            return new ParameterValue<>(key, value);
        } else {
            // re-use parameter
            previous.setValue(value);
            return previous;
        }
    }


    /**
     * Applies a change, given as a generic object, to a parameter value.
     *
     * @param parameter   The parameter value to apply the change on.
     * @param value       The value to assign to the parameter value instance.
     * @param nullGeneric Whether the change targets a single held property rather than all overrides.
     * @return the given parameter value, a new one, or {@code null} when there was none and nothing is to be set.
     */
    protected ParameterValue<Float> applyValue(final ParameterValue<Float> parameter, final Object value, final boolean nullGeneric) {

        final ParameterValue<Float> result;
        if(parameter == null) {
            if(value == null || value == unsetValue) {
                // treat as no-ops
                result = null;
            } else {
                result = new ParameterValue<>(null);
                result.setOverride(CezanneJavaUtil.castOrDefault(value, (Float) null));
            }
        } else {
            parameter.setOverride(CezanneJavaUtil.castOrDefault(value, (Float) null));
            result = parameter;
        }

        return result;
    }

}
