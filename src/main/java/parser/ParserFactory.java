/*
 * Picks the response parser for a request by its runtime type. The instanceof chain is tested from
 * top to bottom and the first match wins, so moving a branch changes which parser a request
 * matching several types gets. A request that matches none, or a null request, yields null, which
 * callers have to handle.
 */
package parser;

import cb.ResponseParser;
import db.ActionRequest;
import db.BaseRequest;
import db.BooleanFieldRequest;
import db.FmByCategoryRequest;
import db.FmByLocationRequest;
import db.FmContentListRequest;
import db.FmFavRequest;
import db.FmInfoRequest;
import db.FmProgramRequest;
import db.FmSearchRequest;
import db.KeyedRequest;
import db.ListRequest;
import db.MyVideoRequest;
import app.core.QueryRequest;
import db.TypedRequest;

public class ParserFactory {

    public static ResponseParser createParser(BaseRequest network) {
        ResponseParser responseParser = null;
        if (network instanceof QueryRequest) {
            responseParser = new QueryParser();
        } else if (network instanceof KeyedRequest) {
            responseParser = new KeyedParser((KeyedRequest) network);
        } else if (network instanceof ListRequest) {
            responseParser = new ListParser();
        } else if (network instanceof MyVideoRequest) {
            responseParser = new MyVideoParser();
        } else if (network instanceof TypedRequest) {
            // TypedRequest is split again on its type: when DEFAULT_TYPE.equals the type it gets
            // DefaultTypeParser, and anything else, including a null type, gets OtherTypeParser.
            if (TypedRequest.DEFAULT_TYPE.equals(((TypedRequest)network).getType())) {
                responseParser = new DefaultTypeParser((TypedRequest) network);
            } else {
                responseParser = new OtherTypeParser((TypedRequest) network);
            }
        } else if (network instanceof ActionRequest) {
            responseParser = new ActionParser();
        } else if (network instanceof FmByCategoryRequest) {
            // The FM category, location and search parsers are built without the request, so their
            // output depends only on the reply.
            responseParser = new FmByCategoryParser();
        } else if (network instanceof FmByLocationRequest) {
            responseParser = new FmByLocationParser();
        } else if (network instanceof FmSearchRequest) {
            responseParser = new FmSearchParser();
        } else if (network instanceof FmFavRequest) {
            responseParser = new FmFavParser((FmFavRequest) network);
        } else if (network instanceof BooleanFieldRequest) {
            responseParser = new BooleanResponseParser((BooleanFieldRequest) network);
        } else if (network instanceof FmContentListRequest) {
            responseParser = new FmContentListParser((FmContentListRequest) network);
        }else if (network instanceof FmProgramRequest){
            responseParser = new FmParser((FmProgramRequest) network);
        }else if (network instanceof FmInfoRequest) {
            responseParser = new FmInfoParser((FmInfoRequest) network);
        }
        return responseParser;
    }

}
