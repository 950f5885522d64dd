/*
 * Shared names for the license XML format: element and attribute names, the values written for
 * version, product and edition, and the URIs of the parser and transformer settings used when
 * reading and writing. The URI constants are package-private, while the names that appear in
 * documents are public.
 */
package com.ralrotro.visualization;

public class LicenseXmlTags
{
  // This prefix indicates an interchange file
  public static final String licensePrefix = "TSI";
  /**
   * Transformer output property that sets how many spaces each indentation level uses.
   */
  static final String indentAmountAttr =
      "{http://xml.apache.org/xslt}indent-amount";
  static final String schemaLocationAttr =
      "xsi:noNamespaceSchemaLocation";
  /**
   * Parser property giving the schema used to validate documents that have no target namespace.
   */
  static final String externalSchemaLocationProperty =
      "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
  static final String xsiNamespaceAttr =
      "xmlns:xsi";
  static final String xsiNamespaceUri =
      "http://www.w3.org/2001/XMLSchema-instance";
  /**
   * Together these three parser features turn on validation, XML Schema validation and full schema
   * checking.
   */
  static final String validationFeature =
      "http://xml.org/sax/features/validation";
  static final String schemaFeature =
      "http://apache.org/xml/features/validation/schema";
  static final String schemaFullCheckingFeature =
      "http://apache.org/xml/features/validation/schema-full-checking";
  public static final String instancesTag = "instances";
  public static final String versionAttr = "version";
  public static final String productAttr = "product";
  public static final String editionAttr = "edition";
  public static final String typeAttr = "type";
  public static final String signatureAttr = "signature";
  /**
   * LicenseXmlWriter.getVersion writes this as the version attribute, alongside licenseServerType
   * as the product and jspType as the edition.
   */
  public static final String formatVersion = "8.0";
  public static final String licenseServerType = "License Server";
  public static final String jspType = "JSP";
  public static final String nextUpdateAttr = "nextUpdate";
  public static final String autoRegistrationAttr = "autoRegistrationAllowed";
  public static final String updatePeriodAttr = "updatePeriod";
  public static final String instanceIdAttr = "licenseServerInstanceID";
  public static final String minimumServerVersionAttr = "minimumServerVersion";
  public static final String invalidatedAttr = "invalidated";
  public static final String createdAttr = "created";
  public static final String perishPeriodAttr = "perishPeriod";
  public static final String offlineGracePeriodAttr = "offlineGracePeriod";
}
