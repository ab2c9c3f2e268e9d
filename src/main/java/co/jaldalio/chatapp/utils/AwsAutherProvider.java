/*
 * A Cognito developer-authenticated identity provider that reports a fixed provider name. On each
 * refresh it pushes its current identity id and token through update before the superclass refresh
 * runs.
 */
package co.jaldalio.chatapp.utils;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;

public class AwsAutherProvider extends AWSAbstractCognitoDeveloperIdentityProvider {
    private static final String developerProvider = "Cognito";
    public AwsAutherProvider(String accountId, String cognitoIdentityPoolId, Regions region) {
        super(accountId, cognitoIdentityPoolId, region);
    }

    @Override
    public String getProviderName() {
        return developerProvider;
    }

    @Override
    public String refresh() {
        // identityId and token are the inherited fields, last set through the setters below.
        update (identityId, token);
        return super.refresh();
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
    }

    @Override
    public void setIdentityId(String identityId) {
        super.setIdentityId(identityId);
    }
}
