/*
 * Sends the authenticated play-by-email instance requests to the server at ApiCommonData.url:
 * listing instances, leaving one, and fetching or uploading a turn file. Each outcome goes to a
 * Consumer supplied by the caller. Every method follows the same path: check the token, build a
 * libGDX HttpRequest with the X-Auth-Token header, send it asynchronously, then parse the JSON
 * reply with the shared static ObjectMapper. The reply is parsed into a general model in which
 * Message.ErrorCode 0 marks success. Failure text comes from GameMenuLoader.instance.localization,
 * which is read when each request is built. The methods share no state besides the mapper, so they
 * can be called in any order.
 */
package com.norroren.valorandvictory.PBEM.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.I18NBundle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.api.models.AnswerModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.instances.LeaveInstanceModel;
import com.norroren.valorandvictory.PBEM.api.models.requests.instances.UploadFileModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.GetFileModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.instances.InstanceModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.InstancesGetFileGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.InstancesListGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.InstancesUploadFileGeneralModel;
import com.norroren.valorandvictory.PBEM.api.models.responses.submodels.LeaveInstanceGeneralModel;

import java.util.function.Consumer;

public class InstancesApi {
    /**
     * One Jackson mapper serves every call and every response thread; Jackson mappers may be
     * shared across threads once configured, and nothing here reconfigures it.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * Asks for the instances visible to the token's user and passes onAnswer an AnswerModel with
     * the server's DebugMessage, a success flag and the InstanceModel array.
     */
    public void instancesList(String token, Consumer<AnswerModel<InstanceModel[]>> onAnswer) {
        // A null token only prints a line and returns, so onAnswer is never called for it; callers
        // that need a reply must check the token first.
        if (token == null) {
            System.out.println("Token is null.");
            return;
        }
        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

            httpRequest.setUrl(ApiCommonData.url + "/instances/list");

            // The session token travels in the X-Auth-Token header, not in the URL or body, on
            // every call in this class.
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");


            // The bundle is captured here, on the calling thread, for the callbacks below; inside
            // them the simple name I18NBundle resolves to this local, because Java prefers a
            // variable over a type of the same name.
            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            // libGDX runs the listener methods on its own network thread, not the render thread,
            // so onAnswer runs there too and any UI work it does must be handed back, for example
            // through Gdx.app.postRunnable.
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    // The whole body is read whatever the HTTP status; the status code is never
                    // checked, so an error page fails to parse and ends in the catch below.
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        InstancesListGeneralModel model = mapper.readValue(responseJson, InstancesListGeneralModel.class);
                        System.out.println("Request complete");
                        // Result is passed even when ErrorCode is nonzero, so for ErrorCode 3 the
                        // caller gets success false plus whatever array the server sent, possibly
                        // null.
                        onAnswer.accept(new AnswerModel<InstanceModel[]>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));
                    }
                    catch (Exception e) {
                        // Invalid JSON, or a body without Message (a NullPointerException), is
                        // printed and answered as a failure.
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<InstanceModel[]>(I18NBundle.get("pbemInstanceListFailed"),false));
                    }
                }

                // A transport failure, such as no connection, arrives here instead of in
                // handleHttpResponse and produces the same localized failure as an unreadable
                // body.
                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<InstanceModel[]>(I18NBundle.get("pbemInstanceListFailed"),false));
                    System.out.println("Request completely failed");
                }

                // Cancelling only prints a line; onAnswer receives nothing in this case.
                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            // Exceptions raised before the request is sent, such as a NullPointerException from a
            // null GameMenuLoader.instance, are printed only, and onAnswer is never called.
            e.printStackTrace();
        }
    }

    /**
     * Posts a leave request built from the caller's LeaveInstanceModel.Builder; the reply carries
     * only a message and a success flag, with no payload.
     */
    public void leaveInstance(String token, LeaveInstanceModel.Builder builder, Consumer<AnswerModel> onAnswer) {
        if (token == null) {
            System.out.println("Token is null.");
            return;
        }
        // The builder is read outside the try, so an exception from getModel reaches the caller
        // instead of being printed.
        LeaveInstanceModel requestModel = builder.getModel();
        try {
            // Serialization runs inside the try; if Jackson cannot write the model, the exception
            // is printed and neither a request nor a reply follows.
            String requestJson = mapper.writeValueAsString(requestModel);

            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);

            httpRequest.setUrl(ApiCommonData.url + "/instances/leave/igougo");

            httpRequest.setContent(requestJson);
            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");

            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        LeaveInstanceGeneralModel model = mapper.readValue(responseJson, LeaveInstanceGeneralModel.class);
                        System.out.println("Request complete");
                        // The two-argument AnswerModel constructor attaches no result value;
                        // ErrorCode 0 gives success true.
                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // A body that cannot be parsed is reported with the
                        // pbemLeaveInstanceFailed text, not with any server message.
                        onAnswer.accept(new AnswerModel<>(I18NBundle.get("pbemLeaveInstanceFailed"),false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(I18NBundle.get("pbemLeaveInstanceFailed"),false));
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the turn file for one instance and step; for instanceID 12 and stepnum 3 the path
     * becomes /instances/files/igougo/12/3.
     */
    public void downloadFile(String token, int instanceID, int stepnum, Consumer<AnswerModel<GetFileModel>> onAnswer) {
        if (token == null) {
            System.out.println("Token is null.");
            return;
        }
        try {
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);

            httpRequest.setUrl(ApiCommonData.url + "/instances/files/igougo/"+instanceID+"/"+stepnum);

            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");

            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        InstancesGetFileGeneralModel model = mapper.readValue(responseJson, InstancesGetFileGeneralModel.class);
                        System.out.println("Request complete");
                        // The GetFileModel in Result is forwarded as received; its contents are
                        // not checked here.
                        onAnswer.accept(new AnswerModel<GetFileModel>(model.Message.DebugMessage, model.Message.ErrorCode == 0, model.Result));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        onAnswer.accept(new AnswerModel<GetFileModel>(I18NBundle.get("pbemGameFilesFailed"),false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<GetFileModel>(I18NBundle.get("pbemGameFilesFailed"),false));
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a turn file described by the caller's UploadFileModel.Builder as a JSON POST body,
     * and reports only success or failure.
     */
    public void uploadFile(String token, UploadFileModel.Builder builder, Consumer<AnswerModel> onAnswer) {
        if (token == null) {
            System.out.println("Token is null.");
            return;
        }
        UploadFileModel requestModel = builder.getModel();
        try {
            String requestJson = mapper.writeValueAsString(requestModel);

            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);

            httpRequest.setUrl(ApiCommonData.url + "/instances/file/upload/igougo");

            httpRequest.setContent(requestJson);

            httpRequest.setHeader("X-Auth-Token", token);
            httpRequest.setHeader("Content-Type", "application/json");
            httpRequest.setHeader("Accept", "application/json");

            final I18NBundle I18NBundle = GameMenuLoader.instance.localization;

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    String responseJson = httpResponse.getResultAsString();

                    try {
                        InstancesUploadFileGeneralModel model = mapper.readValue(responseJson, InstancesUploadFileGeneralModel.class);

                        System.out.println("Request complete");

                        onAnswer.accept(new AnswerModel<>(model.Message.DebugMessage, model.Message.ErrorCode == 0));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Upload failures reuse the pbemGameFilesFailed key that downloadFile
                        // uses, so both show the same text.
                        onAnswer.accept(new AnswerModel<>(I18NBundle.get("pbemGameFilesFailed"),false));
                    }
                }

                @Override
                public void failed(Throwable t) {
                    onAnswer.accept(new AnswerModel<>(I18NBundle.get("pbemGameFilesFailed"),false));
                    System.out.println("Request completely failed");
                }

                @Override
                public void cancelled() {
                    // Request cancelled
                    System.out.println("Request cancelled");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
