// Stand-in for PickSetup of the vansuita PickImage library (not served by any registry): the
// dialog's settings; the app uses only the defaults.
package com.vansuita.pickimage;

public class PickSetup {
}
