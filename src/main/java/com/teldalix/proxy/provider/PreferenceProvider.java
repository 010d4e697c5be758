/*
 * Reads or writes one text file for each logged-in user, who is found through the ModelManager
 * stored under the context attribute "mm". The file path is built from the context path, the
 * user's company code and the user's unique id. Missing directories and an empty file are created
 * first, so a first load returns an empty preference. The operate value "save" overwrites the file
 * with the "preference" request attribute, and any other value reads the whole file back into the
 * response. Failures reach the caller as ProviderException.
 */
package com.teldalix.proxy.provider;

import com.teldalix.mainframe.control.web.CustomerWebImpl;
import com.teldalix.mainframe.control.web.ModelManager;
import com.teldalix.proxy.param.IParameter;
import com.teldalix.proxy.param.Parameter;
import com.teldalix.proxy.param.RespondParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

/**
 * Loads or saves the logged-in user's preference file under
 * profile/&lt;company code&gt;/&lt;user id&gt;/preference.prof.
 */
public class PreferenceProvider implements Provider {

    /*
     * (non-Javadoc)
     * 
     * @see com.teldalix.proxy.provider.Provider#operate(com.teldalix.proxy.param.IParameter,
     *      com.teldalix.proxy.provider.ProviderContext)
     */
    public IParameter operate(IParameter param, ProviderContext context) {
        // The response is marked successful only at the end, after the file work has completed
        // without throwing.
        RespondParam result = new RespondParam(new Parameter("state"));

        ModelManager mm = (ModelManager) context.getAttribute("mm");
        if (mm != null) {
            CustomerWebImpl user = mm.getCustomerWebImpl();
            String companyCode = user.getCompanyCode();
            String userId = user.getUserUniqueId();
            // Both parts of the directory path are required, so without a logged-in identity the
            // call stops here, before any file is touched.
            if (companyCode == null || userId == null) {
                throw new ProviderException("\u6ca1\u6709\u767b\u9646\u4fe1\u606f");
            }
            File uDir = new File(context.getContextPath() + "/profile/"
                    + companyCode + "/" + userId);
            File pFile = new File(context.getContextPath() + "/profile/"
                    + companyCode + "/" + userId + "/preference.prof");
            try {
                if (!uDir.exists()) {
                    uDir.mkdirs();
                }
                if (!pFile.exists()) {
                    pFile.createNewFile();
                }
                // Any operate value other than "save", including none, falls through to loading.
                if("save".equals(param.getAttribute("operate"))) {
                    String pre = (String) param.getAttribute("preference");
                    // FileWriter truncates the file, so a save replaces the whole preference
                    // rather than appending; it uses the platform default charset, as does the
                    // reader below.
                    FileWriter fw = new FileWriter(pFile);
                    try {
                        fw.write(pre);
                        fw.flush();
                    } finally {
                        fw.close();
                    }
                } else {
                    InputStreamReader reader = new InputStreamReader(new FileInputStream(pFile));
                    StringBuffer sb = new StringBuffer("");
                    int len = 0;
                    char buffer[] = new char[1024];
                    // Reads in chunks of 1024 characters until end of stream; the response
                    // receives the StringBuffer itself, not a String.
                    while ((len = reader.read(buffer)) != -1) {
                        sb.append(buffer, 0, len);
                    }
                    reader.close();
                    result.setAttribute("preference", sb);
                }
            } catch (ProviderException pe) {
                // A ProviderException passes through unchanged, so the generic handler below does
                // not rewrap it.
                throw pe;
            } catch (Exception e) {
                // Any I/O or other failure is printed and replaced by a generic ProviderException,
                // so callers never see the original exception type.
                e.printStackTrace();
                throw new ProviderException("\u51fa\u73b0\u672a\u77e5\u7684\u5185\u90e8\u5f02\u5e38");
            }
        } else {
            throw new ProviderException("\u6ca1\u6709\u767b\u9646\u4fe1\u606f");
        }
        result.setSuccessful(true);
        return result;
    }

}
