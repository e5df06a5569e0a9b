package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.devtools.binding.adapt.BoundedRangeModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.ButtonModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.ComboBoxModelAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.DocumentAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.FormattedTextFieldAdapter;
import de.gardarix.cezanne.devtools.binding.adapt.TextFieldAdapter;
import de.gardarix.cezanne.devtools.binding.connect.ColorAhsbConnector;
import de.gardarix.cezanne.devtools.binding.connect.ObserverConnector;
import de.gardarix.cezanne.devtools.binding.connect.ValueModelConnector;
import de.gardarix.cezanne.devtools.binding.convert.BooleanToSetConverter;
import de.gardarix.cezanne.devtools.binding.convert.ColorToRgbConverter;
import de.gardarix.cezanne.devtools.binding.convert.DoubleToFloatConverter;
import de.gardarix.cezanne.devtools.binding.convert.FloatToDoubleConverter;
import de.gardarix.cezanne.devtools.binding.convert.IntegerToDoubleConverter;
import de.gardarix.cezanne.devtools.binding.convert.IntegerToFloatConverter;
import de.gardarix.cezanne.devtools.binding.convert.NullConverter;
import de.gardarix.cezanne.devtools.binding.convert.ReverseConverter;
import de.gardarix.cezanne.devtools.binding.convert.StringToFileConverter;
import de.gardarix.cezanne.devtools.binding.convert.ToBooleanConverter;
import de.gardarix.cezanne.devtools.binding.convert.ToUIResourceConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Set;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.Document;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class Bindings {
        /**
         * Creates a ValueHolder, that binds its value to the property
         * <code>propertyName</code> of <code>bean</code>. The ValueHolder listens to the
         * <code>bean</code> for value changes.
         * 
         * @param bean
         *                A Bean
         * @param propertyName
         *                The name of a propertyof the Bean.
         * @param type
         *                The Class type of the property.
         * @return A ValueHolder binding the property
         */
        @PrivateAPI
        public static <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(
                BEAN bean, String propertyName, Class<PROPERTY> type) {

                return new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName);
        }

        /**
         * Creates a ValueHolder, that binds its value to the property
         * <code>propertyName</code> of <code>bean</code>. The ValueHolder listens to the
         * <code>bean</code> for value changes, if <code>observeBean</code> is
         * set to true.
         * 
         * @param bean
         *                A Bean
         * @param propertyName
         *                The name of a propertyof the Bean.
         * @param type
         *                The Class type of the property.
         * @param observeBean
         *                If <code>observeBean</code> is set to true, then the
         *                ValueHolder listens to the <code>bean</code> for value changes.
         * @return A ValueHolder binding the property
         */
        @PrivateAPI
        public static <BEAN, PROPERTY> BeanPropertyModel<BEAN, PROPERTY> bind(
                BEAN bean, String propertyName, Class<PROPERTY> type, boolean observeBean) {

                return new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName,
                                                             observeBean);
        }

        /**
         * Adapts a ButtonModel to a ValueModel<Boolean>.
         * 
         * @param model
         *                The ButtonModel to be adapted.
         * @return The adapted ValueModel<Boolean> of the ButtonModel.
         */
        @PrivateAPI
        public static ButtonModelAdapter bind(ButtonModel model) {

                return new ButtonModelAdapter(model);
        }

        /**
         * Adapts a BoundedRangeModel to a ValueModel<Integer>.
         * 
         * @param model
         *                The BoundedRangeModel to be adapted.
         * @return The adapted ValueModel<Integer> of the BoundedRangeModel.
         */
        @PrivateAPI
        public static BoundedRangeModelAdapter bind(BoundedRangeModel model) {

                return new BoundedRangeModelAdapter(model);
        }

        /**
         * Adapts a ComboBoxModel to a ValueModel<PROPERTY>.
         * 
         * @param model
         *                The ComboBoxModel to be adapted.
         * @return The adapted ValueModel<PROPERTY> of the ComboBoxModel.
         */
        @PrivateAPI
        public static <PROPERTY> ComboBoxModelAdapter<PROPERTY> bind(
                ComboBoxModel<PROPERTY> model) {

                return new ComboBoxModelAdapter<PROPERTY>(model);
        }

        /**
         * Adapts a Document to a ValueModel<String>.
         * 
         * @param model
         *                The Document to be adapted.
         * @return The adapted ValueModel<String> of the Document.
         */
        @PrivateAPI
        public static DocumentAdapter bind(Document model) {

                return new DocumentAdapter(model);
        }

        /**
         * Adapts a FormattedTextField to a ValueModel<PROPERTY>.
         * 
         * @param model
         *                The FormattedTextField to be adapted.
         * @return The adapted ValueModel<PROPERTY> of the FormattedTextField.
         */
        @PrivateAPI
        public static <PROPERTY> FormattedTextFieldAdapter<PROPERTY> bind(JFormattedTextField model) {

                return new FormattedTextFieldAdapter<PROPERTY>(model);
        }

        /**
         * Adapts a TextField to a ValueModel<String>.
         * 
         * @param model
         *                The TextField to be adapted.
         * @return The adapted ValueModel<String> of the TextField.
         */
        @PrivateAPI
        public static ValueModel<String> bind(JTextField model) {
                return new TextFieldAdapter(model);
        }

        /**
         * Converts the value of a ValueModel, using the passed
         * <code>converter</code> to convert the value of the source model
         * upon retrieval of the value, and with the backward conversion to update the
         * source models value. The conversion is defined by the
         * implementation of the ValueConverter passed to this model.
         * 
         * @param source
         *                The ValueModel to be adapted.
         * @param converter
         *                The ValueConverter, which is used to create the
         *                converted value and convert a value back.
         * @return The ConvertingValueModel wrapping the source model.
         */
        @PrivateAPI
        public static <SOURCE, TARGET> ConvertingValueModel<SOURCE, TARGET> convert(
                ValueModel<SOURCE> source,
                ValueConverter<SOURCE, TARGET> converter) {

                return new ConvertingValueModel<SOURCE, TARGET>(
                        source, converter);
        }

        /**
         * Converts a Boolean into a Set<TARGET> using a {@link BooleanToSetConverter}
         * for the given <code>setValue</code>.
         * 
         * @param source
         *                The ValueModel to be adapted.
         * @param setValue
         *                The value of the Set.
         * @return The ConvertingValueModel wrapping the source model.
         */
        @PrivateAPI
        public static <TARGET> ConvertingValueModel<Boolean, Set<TARGET>> convertBooleanToSet(
                ValueModel<Boolean> source, TARGET setValue) {

                return convert(source,
                            new BooleanToSetConverter<TARGET>(setValue));
        }

        /**
         * Converts <code>SOURCE</code> values to Boolean using a
         * {@link ToBooleanConverter}.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @param trueValue
         *                The <code>SOURCE</code> Value, which returns true.
         * @param falseValue
         *                The <code>SOURCE</code> Value, which returns false.
         * @param resultForOtherValues
         *                The <code>Boolean</code> Value, which should be returned for
         *                other values.
         * @return The ConvertingValueModel wrapping the source model.
         */
        @PrivateAPI
        public static <SOURCE> ConvertingValueModel<SOURCE, Boolean> convertToBoolean(
                ValueModel<SOURCE> source,
                SOURCE trueValue,
                SOURCE falseValue,
                boolean resultForOtherValues) {

                return convert(source,
                            new ToBooleanConverter<SOURCE>(
                                trueValue, falseValue, resultForOtherValues));
        }

        /**
         * Converts a SOURCE object into a SOURCE object, using the reverse of a
         * {@link ToUIResourceConverter}.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @return The ConvertingValueModel wrapping the source model.
         */
        @PrivateAPI
        public static <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertToNonUIResource(
                ValueModel<SOURCE> source) {

                return convert(source,
                            new ReverseConverter<>(
                                new ToUIResourceConverter<SOURCE>()));
        }

        /**
         * Converts <code>SOURCE</code> values using a {@link NullConverter} for the
         * given <code>nullValue</code>.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @param nullValue
         *                The <code>SOURCE</code> Value that corresponds to null.
         * @return The ConvertingValueModel wrapping the source model.
         */
        @PrivateAPI
        public static <SOURCE> ConvertingValueModel<SOURCE, SOURCE> convertNull(
                ValueModel<SOURCE> source, SOURCE nullValue) {

                return convert(source, new NullConverter<SOURCE>(nullValue));
        }

        /**
         * Converts <code>Float</code> to <code>Double</code>.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @param offset
         *                offset of the conversion
         * @param scale
         *                scaling factor of the conversion
         * @return The adapted ValueModel<Float> of the ConverterValueModel as a
         *         Double.
         */
        @PrivateAPI
        public static ConvertingValueModel<Float, Double> convertFloatToDouble(
                ValueModel<Float> source, double offset, double scale) {

                return convert(source,
                            new FloatToDoubleConverter(offset, scale));
        }

        /**
         * Converts <code>Double</code> to <code>Float</code>.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @param offset
         *                offset of the conversion
         * @param scale
         *                scaling factor of the conversion
         * @return The adapted ValueModel<Double> of the ConverterValueModel as a
         *         Float.
         */
        @PrivateAPI
        public static ConvertingValueModel<Double, Float> convertDoubleToFloat(
                ValueModel<Double> source, double offset, double scale) {

                return convert(source,
                            new DoubleToFloatConverter(offset, scale));
        }

        /**
         * Converts <code>String</code> to <code>File</code>.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @return The converted ValueModel<String> of the ConverterValueModel as a
         *         File.
         */
        @PrivateAPI
        public static ConvertingValueModel<String, File> convertStringToFile(
                ValueModel<String> source) {

                return convert(source, new StringToFileConverter());
        }

        /**
         * Converts <code>Integer</code> to <code>Float</code>.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @param offset
         *                offset of the conversion
         * @param scale
         *                scaling factor of the conversion
         * @return The adapted ValueModel<Integer> of the ConverterValueModel as a
         *         Float.
         */
        @PrivateAPI
        public static ConvertingValueModel<Integer, Float> convertIntegerToFloat(
                ValueModel<Integer> source, float offset, float scale) {

                return convert(source,
                            new IntegerToFloatConverter(offset, scale));
        }

        /**
         * Converts <code>Integer</code> to <code>Double</code>.
         * 
         * @param source
         *                The ValueModel to be converted.
         * @param offset
         *                offset of the conversion
         * @param scale
         *                scaling factor of the conversion
         * @return The adapted ValueModel<Integer> of the ConverterValueModel as a
         *         Double.
         */
        @PrivateAPI
        public static ConvertingValueModel<Integer, Double> convertIntegerToDouble(
                ValueModel<Integer> source, double offset, double scale) {

                return convert(source,
                            new IntegerToDoubleConverter(offset, scale));
        }

        /**
         * Connects an observer to the value of a ValueModel. For
         * connecting two ValueHolders use {@link Bindings#connect(ValueModel, ValueModel)} instead.
         * 
         * @param valueModel
         *                The ValueModel to be observed.
         * @param observer
         *                The listener informed about value changes.
         * @return An ObserverConnector.
         */
        @PrivateAPI
        public static <PROPERTY> ObserverConnector<ValueModel<PROPERTY>, PROPERTY>
        connectObserver(ValueModel<PROPERTY> valueModel, PropertyChangeListener observer) {
                return connectObserver(valueModel, valueProperty, observer);
        }

        /**
         * Connects an observer to a property of a bean.
         * 
         * @param bean
         *                The observed bean.
         * @param propertyName
         *                The name of the observed property.
         * @param observer
         *                The listener informed about property changes.
         * @return An ObserverConnector.
         */
        @PrivateAPI
        public static <BEAN, PROPERTY> ObserverConnector<BEAN, PROPERTY> connectObserver(
                BEAN bean, String propertyName,
                PropertyChangeListener observer) {

                return new ObserverConnector<BEAN, PROPERTY>(bean,
                                                             propertyName,
                                                             observer);
        }

        /**
         * Connects two ValueHolders. A change in one of the connected ValueHolders
         * also changes the other.
         * 
         * @param model1
         *                The first ValueModel to be connected.
         * @param model2
         *                The second ValueModel to be connected.
         * @return A ValueModelConnector.
         */
        @PrivateAPI
        public static <T> ValueModelConnector<T> connect(
                ValueModel<T> model1, ValueModel<T> model2) {

                return new ValueModelConnector<T>(model1, model2);
        }

        /**
         * Connects a ValueHolder containing a Color to four ValueHolders representing
         * the color components in alpha, hue, saturation and brightness respectively.
         * 
         * @param colorModel
         *                The ValueModel containing the Color.
         * @param alphaModel
         *                The alpha componentof the Color.
         * @param hueModel
         *                The hue component of the Color.
         * @param saturationModel
         *                The saturation component of the Color.
         * @param brightnessModel
         *                The brightness component of the Color.
         * @return An instance of a ColorAhsbConnector.
         */
        @PrivateAPI
        public static ColorAhsbConnector connectColorToAHSB(
                ValueModel<Color> colorModel,
                ValueModel<Float> alphaModel,
                ValueModel<Float> hueModel,
                ValueModel<Float> saturationModel,
                ValueModel<Float> brightnessModel) {

                return new ColorAhsbConnector(
                        colorModel, alphaModel, hueModel, saturationModel,
                        brightnessModel);
        }

        /**
         * Returns a {@link HexColorFormatter}
         * 
         * @return an instance of a {@link HexColorFormatter}
         */
        @PrivateAPI
        public static HexColorFormatter formatColorToHexString() {
                return new HexColorFormatter(new ColorToRgbConverter());
        }

        @PrivateAPI
        public static ReflectiveAction bindAction(String name, Icon icon,
                String toolTip, Object executor, String methodName,
                Object... context) {
                return new ReflectiveAction(name, icon, toolTip, executor,
                                            methodName, context);
        }
        
        private static final String valueProperty = decode("");

        /* Decodes a string constant that is stored XOR-encoded with a five-value key. */
        private static String decode(String encoded) {
                int[] key = { 82, 92, 18, 39, 93 };
                char[] chars = encoded.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                        chars[i] = (char) (chars[i] ^ key[i % 5]);
                }
                return new String(chars).intern();
        }

}
