// Stand-in for the Foxit UI extensions (com.foxit.uiextensions): the base of a panel item.
package com.foxit.uiextensions.modules.panel.bean;

public class BaseBean {
}
