/*
 * Dropdown layout that shows the title of one value chosen from parallel title and value arrays. A
 * click on the value text or on the arrow opens a single-choice AlertDialog. Picking an item
 * stores the value, closes the dialog and then fires the item-changed listener. The constructor
 * builds its setup from XML attributes in a custom namespace, which scanAttributes collects into
 * extraInfo. When a setting key is given and Settings has an application, the value is read from
 * Settings and written back on every change.
 */
package org.tornerex.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.tornerex.android.R;
import org.tornerex.android.Settings;
import org.tornerex.android.event.WSDialogClickableInterface;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSDialogClickableListener;
import org.tornerex.android.event.listener.WSViewClickableListener;

public class WSRadioButtonDropdown
  extends LinearLayout
  implements WSAndroidComponent,WSViewClickableInterface,WSDialogClickableInterface {
  

  /**
   * Titles match valuesArray by index: title i is what the user sees for value i.
   */
  String[] titlesArray         = new String[0];
  
  String[] valuesArray         = new String[0];


  /**
   * This may hold a value that is not in valuesArray; then getSelectedIndex is -1 and the title
   * shown is "".
   */
  String selectedValue         = "";
  
  /**
   * Settings key for storing the value; when it is null, nothing is stored.
   */
  String setting               = null;
  
  WSViewClickableListener itemChangedListener = null; 
  
  WSExtraInfo extraInfo       = new WSExtraInfo(this);



  public WSRadioButtonDropdown (Context context, AttributeSet attrs) {
    super(context, attrs);  
    // Must run first, because every step below reads extraInfo.
    scanAttributes(attrs);
    Resources res = getResources();
    
    String namespace = null;
    if (extraInfo.has("namespace")) {
      namespace = (String)extraInfo.get("namespace");
    }
    
    if (extraInfo.has("titlesArray")) {
      // substring(1) drops the first character of the attribute value, for example
      // "@array/settings_periodic_sync_titles" becomes "array/settings_periodic_sync_titles". That
      // name is then looked up in the namespace attribute's package. A result of 0 means not
      // found, and the empty array is kept.
      int titlesArrayResource = res.getIdentifier(((String)extraInfo.get("titlesArray")).substring(1), null, namespace);
      if (titlesArrayResource != 0) this.titlesArray = res.getStringArray(titlesArrayResource);
    }
    
    if (extraInfo.has("valuesArray")) {
      int valuesArrayResource = res.getIdentifier(((String)extraInfo.get("valuesArray")).substring(1), null, namespace);
      if (valuesArrayResource != 0) this.valuesArray = res.getStringArray(valuesArrayResource);
    }

    if (extraInfo.has("selectedValue")) {
      this.selectedValue = (String)extraInfo.get("selectedValue");
    }
    
    if (extraInfo.has("setting")) {
      this.setting = (String)extraInfo.get("setting");
    }
    
    String hint =  null;
    if (extraInfo.has("hint")) {
      int hintResource = res.getIdentifier(((String)extraInfo.get("hint")).substring(1),null,namespace);
      if (hintResource != 0) hint = res.getString(hintResource);
    }
    
    
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout must be inflated before the findViewById calls below, or they return null.
    inflater.inflate(R.layout.wsradiobuttondropdown, this);
    
    
    WSViewClickableListener valueClickedListener = new WSViewClickableListener(this); 
        
    

    
    
    TextView currentValue = (TextView)findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);
    currentValue.setOnClickListener(valueClickedListener);
    currentValue.setHint(hint);
    
    if (this.setting != null && Settings.hasApplication() && !Settings.getString(this.setting).equals("")) {
      // A stored setting overrides any selectedValue attribute, because setSelectedValue replaces
      // this.selectedValue. With nothing stored yet, the attribute is kept.
      setSelectedValue(Settings.getString(this.setting));
    }
    
    Button arrow = (Button)findViewById(R.id.wsradiobuttondropdown_button_arrow);
    arrow.setOnClickListener(valueClickedListener);
    
    // Shows the title for the value chosen so far. If a setting is bound, it also stores that
    // value, so with no attribute and nothing stored, "" is written.
    setSelectedValue(this.selectedValue);
  }
  
  
  
  public void addExtraInfo(String key, Object object) {
    extraInfo.add(key, object);
  }
  
  
  private void fireItemChangedEvent() {
    if (this.itemChangedListener != null) {
      this.itemChangedListener.onClick(this);
    }
  }
  
  public ContextMenu.ContextMenuInfo getContextMenuInfo() {
    return extraInfo;
  }
  
  
  public WSExtraInfo getExtraInfo() {
    return this.extraInfo;
  }
  
  
  public Object getExtraInfo(String key) {
    return extraInfo.get(key);
  }
  

  /**
   * Linear search that returns the first match. For example, with values {"a","b"} and "b"
   * selected it returns 1; with no match or empty arrays it returns -1.
   */
  public int getSelectedIndex() {
    int index = 0;
    for (String valueString: valuesArray) {
      if (valueString.equals(selectedValue)) {
        return index;
      }
      index++;
    }
    return -1;
  }
  

  public String getSelectedValue() {
    return selectedValue;
  }


  public String getSelectedValueTitle() {
    int index = getSelectedIndex();
    if (index == -1) {
      return "";
    }
    // Needs titlesArray to be at least as long as valuesArray.
    return titlesArray[index];
  }
  

  
  public boolean hasExtraInfo(String key) {
    return extraInfo.has(key);
  }
  
  
  public boolean onClick(DialogInterface dialog, int button) {
    AlertDialog alert = (AlertDialog)dialog;
    
    // The checked position in the dialog's list is used directly as an index into valuesArray.
    ListView list = alert.getListView();
    int selectedItem = list.getCheckedItemPosition();
    setSelectedValue(valuesArray[selectedItem]);
    // The value is set and the dialog dismissed before the listener fires, so the listener sees
    // the new value through getSelectedValue.
    alert.dismiss();
    fireItemChangedEvent();
    
    return true;
  }
  
  
  public boolean onClick(View view) {
    boolean clicked = false;
    int id = view.getId();
    
    if (id == R.id.wsradiobuttondropdown_tf_currentvalue) {
      // Clicked on the TextField value, so Show a ListView
      clicked = true;
    }
    else if (id == R.id.wsradiobuttondropdown_button_arrow) {
      // Clicked on the arrow button, so Show a ListView
      clicked = true;
    }

    
    if (clicked) {
      Resources res = getResources();
      // Unlike titlesArray and hint, the title attribute is looked up whole, with no first
      // character dropped and no type or package given.
      String title = "";
      if (extraInfo.has("title")) {
        title = res.getString(res.getIdentifier((String)extraInfo.get("title"),null,null));
      }
      else {
        title = res.getString(R.string.dropdown_title);
      }
      
      // A value of -1 opens the dialog with no item checked.
      int selected = getSelectedIndex();
      
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setTitle(title);
      builder.setSingleChoiceItems(titlesArray, selected, new WSDialogClickableListener(this));
      
      AlertDialog alert = builder.create();
      alert.show();
    }
    
    return clicked;
  }
  
  
  public void removeExtraInfo(String key) {
    extraInfo.remove(key);
  }
  
  
  public void scanAttributes(AttributeSet attrs) {
     
     // Attributes are read only when attrs is an XmlResourceParser, as when the view is inflated
     // from an XML resource; otherwise extraInfo stays empty. Values are kept as the raw strings
     // from the XML, which is why the constructor casts them to String.
     if (attrs instanceof XmlResourceParser) {
       XmlResourceParser parser = (XmlResourceParser)attrs;
       String namespace = "http://www.tornerex.org/android/schema";
       int count = parser.getAttributeCount();
       for (int i = 0;i < count;i++) {
         String attributeNamespace = parser.getAttributeNamespace(i);
         // Only attributes in this namespace are kept, under their local name as the key.
         if (attributeNamespace != null && attributeNamespace.equals(namespace)) {
           String key = parser.getAttributeName(i);
           String value = parser.getAttributeValue(i);
           extraInfo.add(key, value);
         }
       }
     }
    
  }
  
  
  /**
   * Replaces the object that getContextMenuInfo and the extraInfo accessors use from then on.
   */
  public void setExtraInfo(WSExtraInfo extraInfo) {
    this.extraInfo = extraInfo;
  }
  
  
  public void setItemChangedListener(WSViewClickableListener listener) {
    this.itemChangedListener = listener;
  }
  
  
  /**
   * The value is not checked against valuesArray; an unknown value shows "". When a setting is
   * bound, it is written on every call, including repeats of the same value.
   */
  public void setSelectedValue(String value) {
    this.selectedValue = value;
    TextView currentValue = (TextView)findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);
    currentValue.setText(getSelectedValueTitle());
    
    if (setting != null && Settings.hasApplication()) {
      Settings.set(setting, value);
    }
  }
  
  
  /**
   * The shown text is not refreshed here; call setSelectedValue afterward to update it. setValues
   * works the same way.
   */
  public void setTitles(String[] titles) {
    this.titlesArray = titles;
  }
  
  public void setValues(String[] values) {
    this.valuesArray = values;
  }
  

}
