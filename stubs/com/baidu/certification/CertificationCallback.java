// Stand-in for the captcha SDK's result callback (com.baidu.certification).
package com.baidu.certification;

public interface CertificationCallback {

    void isCertificationFailed();

    void isCertificationSuccess();
}
