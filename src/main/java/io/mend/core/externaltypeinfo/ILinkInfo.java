package io.mend.core.externaltypeinfo;

/**
 * A link of an external module.
 */
public interface ILinkInfo extends IExternalEntityInfo {
}
