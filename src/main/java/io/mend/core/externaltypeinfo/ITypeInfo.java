package io.mend.core.externaltypeinfo;

/**
 * A type of an external module.
 */
public interface ITypeInfo extends IExternalEntityInfo {
}
