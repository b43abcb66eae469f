/*
 * Checks a stored license against the key list read from "/key.ckb" and the device's system
 * properties. checkLicense finds the "system" record and, when its extra text is set and no
 * "system" store exists yet, writes the defaults and lets fillLicenseValues copy values from the
 * key list into the items. It then loads the items and passes each one flagged "1" to checkItem,
 * stopping at the first failure. A returned Record carries flag "1" for a pass, or flag "0" with a
 * message in data. Both methods read the same key list positions: 0 for user, 1 for IMEI and
 * phone, 3 for vendor and model.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

public class LicenseChecker {
  public static Record checkLicense(Record[] records) {
    // Starts as a pass, so an empty item list or no "system" store gives flag "1".
    Record result = new Record();
    result.flag = "1";
    RmsStore rmsStore = new RmsStore();
    int systemIndex = RecordArrays.indexOf(records, 4, "system");
    // Fill in the license values once, while the "system" store does not exist yet
    if ((records[systemIndex].extra != null) && (((String)records[systemIndex].extra).length() > 0) && (!rmsStore.exists("system"))) {
      RecordStoreOps.writeDefault(records[systemIndex]);
      fillLicenseValues(records);
    }
    if (rmsStore.exists("system")) {
      Record systemRecord = records[RecordArrays.indexOf(records, 4, "system")];
      // Fills systemRecord.data with the item records read below.
      RecordStoreOps.dispatch(records, systemRecord);
      Record[] items = (Record[])systemRecord.data;
      if (items != null) {
        // Takes the first element of the parsed file as the key list, the same list
        // fillLicenseValues used.
        Vector keyValues = ObjectUtils.asList(ObjectUtils.parseListString("/key.ckb").elementAt(0));
        for (int j = 0; j < items.length; j++) {
          if (items[j].flag.equals("1")) {
            // Each call makes a new result, so the returned result is the last checked item's, or
            // the first failure's.
            result = checkItem(keyValues, items, j);
            if (result.flag.equals("0")) break;
          }
        }
      }
    }
    return result;
  }
  /**
   * Compares one item's stored value (its data) with the key list and device properties, chosen by
   * the item's number. An item whose number matches none of the five cases passes. The checks set
   * flag "0" only on a mismatch and never set it back to "1".
   */
  public static Record checkItem(Vector keyValues, Record[] items, int index) {
    String expected = (String)items[index].data;
    Record result = new Record();
    result.flag = "1";
    if (items[index].number.equals("vendor")) {
      // The vendor check reads key list element 3, the same element fillLicenseValues stores for
      // vendor.
      String keyVendor = ObjectUtils.asString(keyValues.elementAt(3));
      keyVendor = (keyVendor == null) ? "" : keyVendor;
      // A non-empty key value passes when it contains the expected value: expected "Nokia" in
      // "Nokia/6300" gives pos 0. An empty key value passes only when the expected value is empty
      // as well.
      if (keyVendor.length() > 0) {
        int pos = keyVendor.indexOf(expected);
        if (pos < 0) {
          result.flag = "0";
          result.data = "Vendor Mismatch";
        }
      }
      else if (!keyVendor.equals(expected)) {
        result.flag = "0";
        result.data = "Vendor Mismatch";
      }
      // The device platform must contain the expected value by the same rule, so both this and the
      // key value must match.
      String platform = System.getProperty("microedition.platform");
      platform = (platform == null) ? "" : platform;
      if (platform.length() > 0) {
        int pos = platform.indexOf(expected);
        if (pos < 0) {
          result.flag = "0";
          result.data = "Vendor Mismatch";
        }
      }
      else if (!platform.equals(expected)) {
        result.flag = "0";
        result.data = "Vendor Mismatch";
      }
    }
    if (items[index].number.equals("model")) {
      // The model check reads key list element 3, the text from which fillLicenseValues took the
      // model after the "/".
      String keyModel = ObjectUtils.asString(keyValues.elementAt(3));
      keyModel = (keyModel == null) ? "" : keyModel;
      if (keyModel.length() > 0) {
        int pos = keyModel.indexOf(expected);
        if (pos < 0) {
          result.flag = "0";
          result.data = "Model Mismatch";
        }
      }
      else if (!keyModel.equals(expected)) {
        result.flag = "0";
        result.data = "Model Mismatch";
      }
      String platform = System.getProperty("microedition.platform");
      platform = (platform == null) ? "" : platform;
      if (platform.length() > 0) {
        int pos = platform.indexOf(expected);
        if (pos < 0) {
          result.flag = "0";
          result.data = "Model Mismatch";
        }
      }
      else if (!platform.equals(expected)) {
        result.flag = "0";
        result.data = "Model Mismatch";
      }
    }
    if (items[index].number.equals("user")) {
      String keyUser = ObjectUtils.asString(keyValues.elementAt(0));
      if (!expected.equals(keyUser)) {
        result.flag = "0";
        result.data = " User Mismatch";
      }
    }
    if (items[index].number.equals("imei")) {
      String keyImei = ObjectUtils.asString(keyValues.elementAt(1));
      // An empty stored IMEI fails at once, whatever the key list or the device reports.
      if (expected.length() == 0) {
        result.flag = "0";
        result.data = "Incorrect IMEI  number";
        return result;
      }
      if ((keyImei.length() == 0) || (!expected.equals(keyImei))) {
        result.flag = "0";
        result.data = "Incorrect IMEI  number";
        return result;
      }
      // The IMEI system property name differs between handsets
      String imei = System.getProperty("com.imei");
      if ((imei == null) || (imei.length() == 0)) {
        imei = System.getProperty("phone.imei");
      }
      if ((imei == null) || (imei.length() == 0)) {
        imei = System.getProperty("com.IMEI");
      }
      if ((imei == null) || (imei.length() == 0)) {
        imei = System.getProperty("IMEI");
      }
      if ((imei == null) || (imei.length() == 0)) {
        imei = System.getProperty("imei");
      }
      if ((imei == null) || (imei.length() == 0)) {
        // Falls back to vendor-specific property names built from the vendor item: vendor "Nokia"
        // tries "com.nokia.imei", then "com.nokia.IMEI", then "com.nokia.mid.imei".
        String vendor = (String)items[RecordArrays.indexOf(items, 4, "vendor")].data;
        if ((vendor == null) || (vendor.length() == 0)) {
          result.flag = "0";
          result.data = "Incorrect IMEI  number";
          return result;
        }
        String vendorName = vendor.toLowerCase();
        imei = System.getProperty("com." + vendorName + ".imei");
        if ((imei == null) || (imei.length() == 0)) {
          imei = System.getProperty("com." + vendorName + ".IMEI");
        }
        if ((imei == null) || (imei.length() == 0)) {
          imei = System.getProperty("com." + vendorName + ".mid.imei");
        }
      }
      if ((imei == null) || (imei.length() == 0)) {
        result.flag = "0";
        result.data = "Incorrect IMEI  number";
        return result;
      }
      // The device IMEI must equal both the stored value and key list element 1.
      if (!imei.equals(expected) || !imei.equals(ObjectUtils.asString(keyValues.elementAt(1)))) {
        result.flag = "0";
        result.data = " Incorrect IMEI  number";
        return result;
      }
    }
    if (items[index].number.equals("expiry")) {
      // The expiry time is the fifth space-separated value of the stored record
      String stored = RmsStore.readStringRecord("system");
      // Drops the first four space-separated values. "a b c d 5000 e" becomes "5000 e", and the
      // parse below reads 5000. The value must be followed by a space, because indexOf returns -1
      // otherwise and substring then throws.
      for (int m = 0; m < 4; m++) {
        stored = stored.trim();
        int next = stored.indexOf(" ") + 1;
        if (next > 0) {
          stored = stored.substring(next);
        }
      }
      long expiryTime = Long.parseLong(stored.substring(0, stored.indexOf(" ")).trim());
      Date now = new Date();
      // Fails once the current time in milliseconds passes the stored expiry time.
      if (now.getTime() > expiryTime) {
        result.flag = "0";
        result.data = " Programme has Expired";
      }
    }
    return result;
  }
  /**
   * Loads the "system" items, fills each item flagged "1" from the key list according to its
   * number, then stores a copy of every item, flagged or not, back under the "system" record.
   */
  public static void fillLicenseValues(Record[] records) {
    Record systemRecord = records[RecordArrays.indexOf(records, 4, "system")];
    RecordStoreOps.dispatch(records, systemRecord);
    Record[] items = (Record[])systemRecord.data;
    // The null check only protects the unwrapping step; the loop below still reads keyValues.
    Vector keyValues = ObjectUtils.parseListString("/key.ckb");
    if (keyValues != null) {
      keyValues = ObjectUtils.asList(keyValues.elementAt(0));
    }
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        if (items[i].flag.equals("1")) {
          String value;
          if (items[i].number.equals("vendor")) {
            value = ObjectUtils.asString(keyValues.elementAt(3));
            value = (value == null) ? "" : value;
            if (value.length() == 0) {
              value = ObjectUtils.asString(keyValues.elementAt(3));
              int j = value.indexOf("/");
              String prefix;
              Vector vendors;
              if (j > 0) {
                prefix = value.substring(0, j);
                vendors = ObjectUtils.asList("Alcatel BenQ BlackBerry Casio DoJa HTC Hitachi Imate Kyocera LG Mio Mitsubishi Motorola NEC Native Nokia O2 Palm Panasonic Qtek Sagem Samsung Sanyo Sendo Sharp Siemens Sony-Ericsson T-Mobile Toshiba Verizon Vertu Vodafone");
                value = System.getProperty("microedition.platform");
                int vendorCount = vendors.size();
                for (int m = 0; m < vendorCount; m++) {
                  value = ObjectUtils.asString(vendors.elementAt(m));
                  String platform = System.getProperty("microedition.platform");
                  int k = platform.indexOf(platform);
                  if (k >= 0) break;
                }
              }
            }
            items[i].data = value;
          }
          // The model is the text after the first "/": "Nokia/6300" gives "6300". A value with no
          // "/" is kept whole.
          if (items[i].number.equals("model")) {
            value = ObjectUtils.asString(keyValues.elementAt(3));
            value = (value == null) ? "" : value;
            if ((value.length() > 0) && (value.indexOf("/") >= 0)) {
              value = value.substring(value.indexOf("/") + 1);
            }
            items[i].data = value;
          }
          if (items[i].number.equals("user")) {
            value = ObjectUtils.asString(keyValues.elementAt(0));
            items[i].data = value;
          }
          if (items[i].number.equals("imei")) {
            value = ObjectUtils.asString(keyValues.elementAt(1));
            items[i].data = value;
          }
          if (items[i].number.equals("phone")) {
            value = ObjectUtils.asString(keyValues.elementAt(1));
            items[i].data = value;
          }
          if (items[i].number.equals("expiry")) {
            // The record holds the number of days; it is replaced by the expiry time in milliseconds
            Date expiryDate = new Date();
            int n = 4;
            if ((items[i].data != null) && (((String)items[i].data).length() > 0)) {
              // The item's own data gives the number of days and defaults to 4 when empty; "30"
              // adds 30 × 86400000 = 2592000000 ms to now.
              n = Integer.parseInt((String)items[i].data);
            }
            expiryDate.setTime(expiryDate.getTime() + 86400000L * n);
            value = Long.toString(expiryDate.getTime());
            items[i].data = value;
          }
        }
        Record copy = Record.copyOf(items[i]);
        int systemIndex = RecordArrays.indexOf(records, 4, "system");
        // Stores the copy under a key made of the system record's label, a space and the item's
        // label.
        RecordStoreOps.replaceItem(records, records[systemIndex].label + " " + copy.label, copy);
      }
    }
  }
}
