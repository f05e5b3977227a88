package io.mend.core.externaltypeinfo;

/**
 * A field of an external module.
 */
public interface IFieldInfo extends IExternalEntityInfo {
}
