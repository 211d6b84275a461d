package com.obreza.apphelpers;

import com.obreza.gson.ProgramDetailRootObj;

/**
 * Implemented by the screen that shows a programme once its full details have been loaded.
 */
public interface ProgramDetailCallback {
    void onProgramLoaded(ProgramDetailRootObj.ProgramRootObject programDetail);
}
