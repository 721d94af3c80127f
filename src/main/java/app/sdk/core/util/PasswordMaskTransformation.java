package app.sdk.core.util;

import app.util.AccountTransformationMethod;

/**
 * The register page's account field: shown like every other account field.
 */
public class PasswordMaskTransformation extends AccountTransformationMethod {
}
