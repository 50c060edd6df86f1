/*
 * Chooses the response parser for a data request by testing the request's runtime type against a
 * long, ordered chain of instanceof checks and returning a newly built parser for the first type
 * that matches. create is the entry point: requests that are not a BaseRequest go to
 * ParserFactory, and the rest go to createFor. createFor first splits on CheckRequest, whose
 * subtypes are resolved in a small block of their own, and then runs the main chain for everything
 * else. Both paths return null when nothing matches, and only the main chain may hand the request
 * to the static fallbackFactory. Some branches pass the parser an object derived from the request,
 * such as a builder's conversion, and most JSON parsers are switched on with setEnabled(true)
 * before they are returned.
 */
package app.login.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core.ActionEditInfo;
import app.core.ActionInfo;
import app.core.ActionLabelInfo;
import app.core.ActionQuery;
import app.core.AlbumArtistQuery;
import app.core.AlbumCountQuery;
import app.core.AlbumDetailQuery;
import app.core.AlbumFiveOneRequest;
import app.core.AlbumQuery;
import app.core.AlbumRequest;
import app.core.AlbumSearchRequest;
import app.core.AllPayCodeQuery;
import app.core.AllPayConfigQuery;
import app.core.AllPayUserQuery;
import app.core.AllSearchBuilder;
import app.core.AllSearchRequest;
import app.core.AntiStealingQuery;
import app.core.ArtistIdRequest;
import app.core.ArtistInfoQuery;
import app.core.ArtistListInfo;
import app.core.ArtistListQuery;
import app.core.ArtistListRequest;
import app.core.ArtistPageQuery;
import app.core.ArtistSearchBuilder;
import app.core.ArtistSearchRequest;
import app.core.ArtistSongListQuery;
import app.core.ArtistSongQuery;
import app.core.BareRequest;
import app.core.BaseRequest;
import app.core.BatchDeleteBuilder;
import app.core.BatchDeleteRequest;
import app.core.BillboardBuilder;
import app.core.BillboardFlagRequest;
import app.core.BillboardItemRequest;
import app.core.BillboardListBuilder;
import app.core.BillboardListRequest;
import app.core.BillboardQuery;
import app.core.BillboardRequest;
import app.core.BlankInfo;
import app.core.CarRecRequest;
import app.core.ChartInfo;
import app.core.ChartListQuery;
import app.core.ChartQuery;
import app.core.ChildrenListQuery;
import app.core.ClassifyRecommendRequest;
import app.core.CodeInfo;
import app.core.CollectInfo;
import app.core.CollectQuery;
import app.core.CollectStatusRequest;
import app.core.CollectedRequest;
import app.core.CountQuery;
import app.core.DailyDiscoveryRequest;
import app.core.DailyHotRequest;
import app.core.DailyNewRequest;
import app.core.DailyRecommendRequest;
import app.core.DailyReviewRequest;
import app.core.DetailInfo;
import app.core.EmptyInfo;
import app.core.EmptyListQuery;
import app.core.EmptyQuery;
import app.core.EmptyRequest;
import app.core.EmptyTagRequest;
import app.core.FlagRequest;
import app.core.FullSearchRequest;
import app.core.HiresZoneRequest;
import app.core.HolidaySongListRequest;
import app.core.HollowInfo;
import app.core.IdArrayRequest;
import app.core.IdListInfo;
import app.core.IdQuery;
import app.core.IdRequest;
import app.core.IndexHolder;
import app.core.ItemCountRequest;
import app.core.ItemListRequest;
import app.core.KaraokeConfigQuery;
import app.core.KeywordQuery;
import app.core.KeywordRequest;
import app.core.LabelInfo;
import app.core.LastIdRequest;
import app.core.LevelInfo;
import app.core.LevelRequest;
import app.core.ListInfo;
import app.core.LiteConfigQuery;
import app.core.LongIdRequest;
import app.core.LyricAltQuery;
import app.core.LyricContentQuery;
import app.core.LyricEnabledQuery;
import app.core.LyricListQuery;
import app.core.LyricQuery;
import app.core.LyricSwitchQuery;
import app.core.MarkerInfo;
import app.core.MarkerRequest;
import app.core.NameInfo;
import app.core.NamedCountInfo;
import app.core.NamedRequest;
import app.core.NamedSizeInfo;
import app.core.NewMusicQuery;
import app.core.NoopRequest;
import app.core.NullRequest;
import app.core.OpaqueInfo;
import app.core.PageIndexRequest;
import app.core.PageInfo;
import app.core.PaySwitchPayBarRequest;
import app.core.PaySwitchQualityRequest;
import app.core.PaySwitchQuery;
import app.core.PlainQuery;
import app.core.PlaylistQuery;
import app.core.PlaylistSearchQuery;
import app.core.PopupRequest;
import app.core.PurchaseInfo;
import app.core.RadioInfo2;
import app.core.RadioMusicInfo;
import app.core.RadioMusicQuery;
import app.core.RadioQuery;
import app.core.RadioRequest;
import app.core.RadioSearchRequest;
import app.core.RadioStationQuery;
import app.core.RadioTextInfo;
import app.core.RangeInfo;
import app.core.RangeQuery;
import app.core.RecentlyPlayClearAllRequest;
import app.core.RecentlyPlayRequest;
import app.core.ReplaceQuery;
import app.core.RetryBuilder;
import app.core.SealedInfo;
import app.core.SealedListInfo;
import app.core.SearchDirectRequest;
import app.core.SearchQuery;
import app.core.SearchRequest;
import app.core.SimpleBuilder;
import app.core.SimpleInfoQuery;
import app.core.SkinListRequest;
import app.core.SkinSearchRequest;
import app.core.SizeInfo;
import app.core.SizeRequest;
import app.core.SongDetailRequest;
import app.core.SongIdArrayRequest;
import app.core.SongIdBuilder;
import app.core.SongIdRequest;
import app.core.SongListQuery;
import app.core.SongListSearchRequest;
import app.core.SongListSyncQuery;
import app.core.SongListTypeRequest;
import app.core.StartUpConfigQuery;
import app.core.StubRequest;
import app.core.TextInfo;
import app.core.TimedRequest;
import app.core.TimedValue;
import app.core.TimestampInfo;
import app.core.TitleInfo;
import app.core.TotalCountRequest;
import app.core.TryTokenRequest;
import app.core.UseSkinReportRequest;
import app.core.UseSkinRequest;
import app.core.UserInfoQuery;
import app.core.ValueInfo;
import app.core.VipSongListRequest;
import app.core.VipStatus;
import app.core.VoiceTipRequest;
import app.core.ZoneAudioRadioQuery;
import app.core.ZoneModuleListQuery;
import app.core.ZoneModuleQuery;
import app.core.ZoneMusicRadioQuery;

import app.parser2.ActionLabelParser;
import app.parser2.ClearConfParserForLite;
import app.parser2.PersonalizedMusicsParser;
import app.parser2.SettingConfParserForLite;
import app.parser2.SkinInfoParserForLite;
import app.parser2.SkinListParserForLite;
import app.parser2.UseSkinParserForLite;
import app.parser2.UseSkinReportParserForLite;
import app.parser2.KaraokeTokenParser;
import app.parser2.CloudMusicListParser;
import app.parser2.PlayTokenParser;
import app.parser2.AlbumListParser2;
import app.parser2.ActionParser;
import app.parser2.AlbumDetailParser;
import app.parser2.AlbumDetailWithArtistParser;
import app.parser2.AlbumFiveOneParser;
import app.parser2.AlbumPayInfoParser;
import app.parser2.AlbumPurchaseParser;
import app.parser2.AlbumRequestParser;
import app.parser2.AllPayConfigBytesParser;
import app.parser2.AllPayConfigParser;
import app.parser2.AntiStealingParser;
import app.parser2.ArtistCategoryListParser;
import app.parser2.ArtistCategoryParser;
import app.parser2.ArtistInfoParser;
import app.parser2.ArtistListParser;
import app.parser2.BareParser;
import app.parser2.BatchDeleteParser;
import app.parser2.BillboardListParser;
import app.parser2.BillboardListParser2;
import app.parser2.BlankParser;
import app.parser2.CarPayBannerParser;
import app.parser2.CarRecParser;
import app.parser2.ChartInfoParser;
import app.parser2.CollectInfoParser;
import app.parser2.CollectStatusParser;
import app.parser2.CollectedParser;
import app.parser2.ConfigParser;
import app.parser2.DetailParser;
import app.parser2.EmptyInfoParser;
import app.parser2.EmptyParser;
import app.parser2.EmptyTagParser;
import app.parser2.FilteredMusicParser;
import app.parser2.FlagParser;
import app.parser2.HiresZoneParser;
import app.parser2.HolidayParser;
import app.parser2.HollowParser;
import app.parser2.HomeClassifyListParser;
import app.parser2.HotKeyAssociationParser;
import app.parser2.HotWordParser;
import app.parser2.IdArrayParser;
import app.parser2.IdParser;
import app.parser2.IndexParser;
import app.parser2.ItemCountParser;
import app.parser2.ItemListParser;
import app.parser2.ItemParser;
import app.parser2.LastIdParser;
import app.parser2.LevelParser;
import app.parser2.LyricContentParser;
import app.parser2.LyricLineParser;
import app.parser2.LyricParser;
import app.parser2.LyricSwitchParser;
import app.parser2.LyricTypeParser;
import app.parser2.MarkerInfoParser;
import app.parser2.MarkerParser;
import app.parser2.MusicListParser2;
import app.parser2.NamedCountParser;
import app.parser2.NamedParser;
import app.parser2.NewMusicParser;
import app.parser2.OpaqueParser;
import app.parser2.PageInfoParser;
import app.parser2.PayBarParser;
import app.parser2.PaySwitchParser;
import app.parser2.PaySwitchQualityParser;
import app.parser2.PlainParser;
import app.parser2.PlaylistMusicParser;
import app.parser2.PopupParser;
import app.parser2.PromptListParser;
import app.parser2.RadioInfoParser;
import app.parser2.RadioListParser;
import app.parser2.RadioRequestParser;
import app.parser2.RadioStationParser;
import app.parser2.RadioTextParser;
import app.parser2.RangeParser;
import app.parser2.RecentlyPlayClearAllParser;
import app.recentplay.RecentlyPlayParser;
import app.parser2.ReplaceParser;
import app.parser2.ResourceParser;
import app.parser2.ResultFlagParser;
import app.parser2.RetryParser;
import app.parser2.SealedListParser;
import app.parser2.SearchDirectParser;
import app.parser2.SearchMusicParser;
import app.parser2.SimpleInfoParser;
import app.parser2.SizeListParser;
import app.parser2.SizeParser;
import app.parser2.PicResponseParser;
import app.parser2.SongListInfoParser;
import app.parser2.SongListPageParser;
import app.parser2.SongListSearchParser;
import app.parser2.SongPurchaseParser;
import app.parser2.TagListParser;
import app.parser2.TempUserInfoParser;
import app.parser2.TimePeriodParser;
import app.parser2.TimestampParser;
import app.parser2.UserInfoParser;
import app.parser2.UserVipParser;
import app.parser2.VariableMusicListParser;
import app.parser2.VipIconParser;
import app.parser2.VipSongListParser;
import app.parser2.VipStatusParser;
import app.parser2.YoungModeCategoryParser;
import app.parser2.YoungModeTreeParser;
import app.parser2.ZoneAudioRadioParser;
import app.parser2.ZoneModuleListParser;
import app.parser2.ZoneModuleParser;
import app.parser2.ZoneMusicRadioParser;
import app.parser2.ZoneTreeParser;

import app.parser.AddMusicListParser;
import app.parser.CheckMusicParser;
import app.parser.DefaultMusicListParser;
import app.parser.FavoriteStateParser;
import app.parser.ParserWrapper;
import app.parser.UserMusicListParser;

import app.model4.AlbumInfoRequest;
import app.model4.AlbumListParam;
import app.model4.AlbumListRequest2;
import app.model4.AlbumListSearchRequest;
import app.model4.AlbumParam;
import app.model4.BillboardChartRequest;
import app.model4.BooleanRequest;
import app.model4.ChargeRequest;
import app.model4.ClassifyRequest;
import app.model4.CollectionRequest;
import app.model4.EventRecord;
import app.model4.FilterRequest;
import app.model4.ItemRequest;
import app.model4.LikeCountRequest;
import app.model4.MusicListJsonRequest;
import app.model4.MusicListRequest;
import app.model4.OrderListRequest;
import app.model4.LevelRecord;
import app.model4.PurchasedRequest;
import app.model4.RankRequest;
import app.model4.RecommendRequest;
import app.model4.SearchParam;
import app.model4.SearchParam2;
import app.model4.SongMapRequest;
import app.model4.TagRequest;
import app.model4.TitledItemList;

import app.brivelix.BillboardParser;
import app.brivelix.BooleanResultParser;
import app.brivelix.FilterParser;
import app.brivelix.JsonResponseParser;
import app.brivelix.LikeCountParser;
import app.brivelix.EvbeVikAlbumChargeParser;
import app.brivelix.EvbeVikAlbumDetailParser;
import app.brivelix.EvbeVikAlbumInfoParser;
import app.brivelix.EvbeVikAlbumListParser;
import app.brivelix.EvbeVikAlbumListParser2;
import app.brivelix.EvbeVikAlbumSearchParser;
import app.brivelix.EvbeVikAlbumSearchParser2;
import app.brivelix.EvbeVikArtistSearchParser;
import app.brivelix.EvbeVikClassifyParser;
import app.brivelix.EvbeVikCollectionParser;
import app.brivelix.EvbeVikEventParser;
import app.brivelix.EvbeVikItemParser;
import app.brivelix.EvbeVikListParser;
import app.brivelix.EvbeVikRankParser;
import app.brivelix.EvbeVikRecommendParser;
import app.brivelix.EvbeVikSearchParser;
import app.brivelix.EvbeVikTagParser;
import app.brivelix.MusicListJsonParser;
import app.brivelix.MusicListParser;
import app.brivelix.OrderListParser;
import app.brivelix.PurchasedAlbumParser;
import app.brivelix.SongMapParser;

import app.parser2.RecentlyPlayClearParser;

import parser.ParserFactory;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.evbevik.EvbeVikAlbumChargeInfo;
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo;
import cn.zenrevik.open.base.PurchasedType;

import core.PersonalizedQuery;
import db.DataRequest;
import request.SettingConfRequest;

import pb.AddRequest;
import pb.CheckRequest;
import pb.CheckRequestA;
import pb.CheckRequestB;
import pb.ExtraRequest;
import pb.FavoriteRequest;
import pb.ListRequest;
import pb.ListRequest2;
import pb.ReadRequest;
import pb.ResourceRequest;
import pb.ResourceRequest2;
import pb.SimpleCheckRequest;
import pb.UserRequest;

/**
 * 数据请求结果解析
 *
 */
public class RequestMapper {
  /**
   * Static flag that createFor sets to true on every call. It is private and never set back to
   * false in this class, so once any BaseRequest has been mapped it stays true for the rest of the
   * process.
   */
  private static boolean initialized;
  /**
   * Last-resort hook read only at the very end of the non-CheckRequest chain, and only for
   * requests that are not a PurchaseInfo. While it is null, requests that match no branch get
   * null. Because it is static, it is shared by every caller of createFor.
   */
  private static RequestMapper.FallbackFactory fallbackFactory;

  /**
   * Splits the work on the request's static family: a BaseRequest goes through createFor, and any
   * other DataRequest is delegated to ParserFactory.createParser. So no type handled in createFor
   * ever reaches that factory. ResponseParser has no import, so it resolves from this same
   * package. The result can be null whenever createFor finds no match.
   */
  public static ResponseParser create(DataRequest request) {
    return request instanceof BaseRequest ? createFor((BaseRequest)request) : ParserFactory.createParser(request);
  }

  /**
   * Works by first match: the checks run top to bottom, and the first instanceof that succeeds
   * decides the parser. A request class that implements or extends several of the tested types
   * therefore gets the parser of whichever type appears earliest. Reordering branches, or
   * inserting a new check above an existing one, can silently change which parser an existing
   * request receives. Callers must be prepared for a null return.
   */
  public static ResponseParser createFor(BaseRequest request) {
    // Set before any type test, so even a request that ends up with a null parser marks the mapper
    // as used.
    initialized = true;

    // PlainQuery is handed to PlainParser as it is. EmptyListQuery, just below, reaches the same
    // parser class but supplies its input through createEmpty.
    if (request instanceof PlainQuery) {
      return new PlainParser((PlainQuery)request);
    }

    // The parser receives the object returned by createEmpty, not the request itself.
    if (request instanceof EmptyListQuery) {
      return new PlainParser(((EmptyListQuery)request).createEmpty());
    }

    // Tested near the top, so a request that is also one of the later types mapped elsewhere still
    // gets FilteredMusicParser. The same parser is chosen further down for DailyRecommendRequest,
    // SongIdArrayRequest, NewMusicQuery and IdListInfo.
    if (request instanceof ValueInfo) {
      return new FilteredMusicParser(request);
    }

    // HomeClassifyListParser is reached from four places: here, PlaylistSearchQuery, PlaylistQuery
    // after toSearchQuery, and ClassifyRecommendRequest in the main chain.
    if (request instanceof SongListTypeRequest) {
      return new HomeClassifyListParser(request);
    }
    if (request instanceof EmptyInfo) {
      return new EmptyInfoParser((EmptyInfo)request);
    }
    // ArtistInfoQuery is given to ItemParser directly, while ArtistListRequest goes through
    // buildResult first. ArtistSearchRequest and ArtistSearchBuilder reuse ItemParser further
    // down.
    if (request instanceof ArtistInfoQuery) {
      return new ItemParser((ArtistInfoQuery)request);
    }
    if (request instanceof ArtistListRequest) {
      return new ItemParser(((ArtistListRequest)request).buildResult());
    }
    // Request and builder pairs: BillboardListRequest is used as it is, and BillboardListBuilder
    // is converted with toBillboardListRequest, so both reach BillboardListParser2 with the same
    // kind of input. The same pairing recurs for AllSearchBuilder, ArtistSearchBuilder,
    // SongIdBuilder, KeywordQuery and BillboardBuilder.
    if (request instanceof BillboardListRequest) {
      return new BillboardListParser2((BillboardListRequest)request);
    }
    if (request instanceof BillboardListBuilder) {
      return new BillboardListParser2(((BillboardListBuilder)request).toBillboardListRequest());
    }
    // Two types share this branch and are passed uncast, so PlaylistMusicParser is built from the
    // base request type here. BillboardRequest further down reaches the same parser through a
    // cast.
    if (request instanceof BillboardItemRequest || request instanceof TitleInfo) {
      return new PlaylistMusicParser(request);
    }
    // BillboardQuery is not parsed directly; its createResult value is what the parser receives.
    if (request instanceof BillboardQuery) {
      return new PlaylistMusicParser(((BillboardQuery)request).createResult());
    }
    // RadioInfo2 is cast for RadioListParser, while RadioSearchRequest later reaches the same
    // parser uncast.
    if (request instanceof RadioInfo2) {
      return new RadioListParser((RadioInfo2)request);
    }
    // Both radio music types share MusicListParser2 without any conversion.
    if (request instanceof RadioMusicInfo || request instanceof RadioMusicQuery) {
      return new MusicListParser2(request);
    }
    // AlbumArtistQuery and AlbumSearchRequest share AlbumListParser2 and are passed unchanged.
    if (request instanceof AlbumArtistQuery || request instanceof AlbumSearchRequest) {
      return new AlbumListParser2(request);
    }
    // Ten request types share one branch and are passed to the parser unchanged.
    // DailyRecommendRequest is not among them and is routed to FilteredMusicParser instead.
    if (request instanceof AlbumQuery || request instanceof SongListQuery || request instanceof FullSearchRequest || request instanceof AllSearchRequest || request instanceof ArtistSongQuery || request instanceof DailyHotRequest || request instanceof DailyReviewRequest || request instanceof DailyNewRequest || request instanceof DailyDiscoveryRequest || request instanceof CodeInfo) {
      // Written with its full package name because the simple name MusicListParser in this file
      // refers to the app.brivelix class imported above, which is used later for MusicListRequest.
      return new app.parser2.MusicListParser(request);
    }
    // AllSearchBuilder is converted to a full search request, so it is parsed like
    // FullSearchRequest in the branch above.
    if (request instanceof AllSearchBuilder) {
      return new app.parser2.MusicListParser(((AllSearchBuilder)request).toFullSearchRequest());
    }
    // SongListSyncQuery supplies a song list object through createSongList rather than being
    // parsed itself.
    if (request instanceof SongListSyncQuery) {
      return new app.parser2.MusicListParser(((SongListSyncQuery)request).createSongList());
    }
    // ArtistSongListQuery is converted with createArtistSong, so it is parsed like
    // ArtistSongQuery.
    if (request instanceof ArtistSongListQuery) {
      return new app.parser2.MusicListParser(((ArtistSongListQuery)request).createArtistSong());
    }
    if (request instanceof PlaylistSearchQuery) {
      return new HomeClassifyListParser(request);
    }
    // The parser receives the result of toSearchQuery rather than the PlaylistQuery itself.
    if (request instanceof PlaylistQuery) {
      return new HomeClassifyListParser(((PlaylistQuery)request).toSearchQuery());
    }
    if (request instanceof ArtistSearchRequest) {
      return new ItemParser(request);
    }
    // Builder counterpart of ArtistSearchRequest: the request object it produces is what
    // ItemParser sees.
    if (request instanceof ArtistSearchBuilder) {
      return new ItemParser(((ArtistSearchBuilder)request).toArtistSearchRequest());
    }
    if (request instanceof RadioSearchRequest) {
      return new RadioListParser(request);
    }
    // Three lyric query types get three different parsers. LyricListQuery, after createLyric,
    // joins LyricQuery at LyricLineParser. LyricContentQuery and LyricSwitchQuery are handled much
    // later in the main chain.
    if (request instanceof LyricQuery) {
      return new LyricLineParser(request);
    }
    if (request instanceof LyricAltQuery) {
      return new LyricTypeParser(request);
    }
    if (request instanceof LyricEnabledQuery) {
      return new LyricContentParser(request);
    }
    if (request instanceof LyricListQuery) {
      return new LyricLineParser(((LyricListQuery)request).createLyric());
    }
    // NoopRequest is cast and given to LevelParser.
    if (request instanceof NoopRequest) {
      return new LevelParser((NoopRequest)request);
    }
    if (request instanceof DailyRecommendRequest) {
      return new FilteredMusicParser(request);
    }
    // NullRequest is cast and given to ZoneTreeParser.
    if (request instanceof NullRequest) {
      return new ZoneTreeParser((NullRequest)request);
    }
    if (request instanceof VipSongListRequest) {
      return new VipSongListParser(request);
    }
    // NameInfo is the source for HotWordParser.
    if (request instanceof NameInfo) {
      return new HotWordParser((NameInfo)request);
    }
    // SongIdRequest is used directly, and SongIdBuilder below is first converted with
    // toSongIdRequest.
    if (request instanceof SongIdRequest) {
      return new SongListInfoParser((SongIdRequest)request);
    }
    if (request instanceof SongIdBuilder) {
      return new SongListInfoParser(((SongIdBuilder)request).toSongIdRequest());
    }
    // KeywordRequest and the converted KeywordQuery both end up at ArtistInfoParser.
    if (request instanceof KeywordRequest) {
      return new ArtistInfoParser((KeywordRequest)request);
    }
    if (request instanceof KeywordQuery) {
      return new ArtistInfoParser(((KeywordQuery)request).toKeywordRequest());
    }
    if (request instanceof SongIdArrayRequest) {
      return new FilteredMusicParser(request);
    }
    // ChildrenListQuery is cast for SongListPageParser.
    if (request instanceof ChildrenListQuery) {
      return new SongListPageParser((ChildrenListQuery)request);
    }
    if (request instanceof MarkerRequest) {
      return new MarkerParser((MarkerRequest)request);
    }
    if (request instanceof HolidaySongListRequest) {
      return new HolidayParser(request);
    }
    if (request instanceof TimestampInfo) {
      return new TimestampParser(request);
    }
    // LongIdRequest gets AlbumDetailParser built from the request. IdRequest, much later, gets
    // AlbumDetailWithArtistParser with no argument, so a request that is also a LongIdRequest
    // never reaches that later branch.
    if (request instanceof LongIdRequest) {
      return new AlbumDetailParser((LongIdRequest)request);
    }
    if (request instanceof NewMusicQuery) {
      return new FilteredMusicParser(request);
    }
    // ChartQuery is used directly, and ChartListQuery supplies its input through createChart.
    if (request instanceof ChartQuery) {
      return new BillboardListParser((ChartQuery)request);
    }
    if (request instanceof ChartListQuery) {
      return new BillboardListParser(((ChartListQuery)request).createChart());
    }
    // BillboardRequest and the converted BillboardBuilder share PlaylistMusicParser with
    // BillboardItemRequest above.
    if (request instanceof BillboardRequest) {
      return new PlaylistMusicParser((BillboardRequest)request);
    }
    if (request instanceof BillboardBuilder) {
      return new PlaylistMusicParser(((BillboardBuilder)request).toBillboardRequest());
    }
    // BillboardFlagRequest is passed uncast to VariableMusicListParser.
    if (request instanceof BillboardFlagRequest) {
      return new VariableMusicListParser(request);
    }
    // Once a request is a CheckRequest, none of the checks in the else chain is tried and the
    // fallback factory is not consulted. A subtype not matched inside this block gets null.
    // Subtypes are tested in the order shown, so CheckRequestA and CheckRequestB take precedence
    // over the later ones.
    if (request instanceof CheckRequest) {
      if (request instanceof CheckRequestA) {
        "CHECK".equals(((CheckRequestA)request).getType());
        return new CheckMusicParser();
      }
      if (request instanceof CheckRequestB) {
        "CHECK".equals(((CheckRequestB)request).getKind());
        return new CheckMusicParser();
      }
      // SimpleCheckRequest and ReadRequest join CheckRequestA and CheckRequestB at
      // CheckMusicParser, which takes no request argument.
      if (request instanceof SimpleCheckRequest || request instanceof ReadRequest) {
        return new CheckMusicParser();
      }
      // AddRequest and ExtraRequest share UserMusicListParser, which is built without the request.
      if (request instanceof AddRequest || request instanceof ExtraRequest) {
        return new UserMusicListParser();
      }
      // UserRequest is wrapped whole in ParserWrapper instead of being mapped to a dedicated
      // parser.
      if (request instanceof UserRequest) {
        return new ParserWrapper(request);
      }
      if (request instanceof FavoriteRequest) {
        return new FavoriteStateParser();
      }
      // Value 4 selects AddMusicListParser, and any other value, including 0 or a negative one,
      // selects DefaultMusicListParser. For example, getType() returning 4 gives
      // AddMusicListParser and 3 gives DefaultMusicListParser. ListRequest2 below applies the same
      // rule to getKind.
      if (request instanceof ListRequest) {
        return ((ListRequest)request).getType() == 4 ? new AddMusicListParser() : new DefaultMusicListParser();
      }
      if (request instanceof ListRequest2) {
        return ((ListRequest2)request).getKind() == 4 ? new AddMusicListParser() : new DefaultMusicListParser();
      }
      // ResourceRequest passes itself, while ResourceRequest2 passes only its getKind value, so
      // ResourceParser is built from two different kinds of argument.
      if (request instanceof ResourceRequest) {
        return new ResourceParser((ResourceRequest)request);
      }
      if (request instanceof ResourceRequest2) {
        return new ResourceParser(((ResourceRequest2)request).getKind());
      }

      // Reached by a CheckRequest of any subtype not listed above; the caller receives null.
      return null;
    }
    else {
      // Start of the chain for every request that is not a CheckRequest; OpaqueInfo is checked
      // first.
      if (request instanceof OpaqueInfo) {
        return new OpaqueParser(request);
      }
      // CarRecRequest is cast for CarRecParser.
      if (request instanceof CarRecRequest) {
        return new CarRecParser((CarRecRequest)request);
      }
      // TimedValue is used directly, and TimedRequest supplies its value through buildResult; both
      // reach CollectStatusParser. CollectStatusRequest, despite its name, goes to
      // ResultFlagParser further down.
      if (request instanceof TimedValue) {
        return new CollectStatusParser((TimedValue)request);
      }
      if (request instanceof TimedRequest) {
        return new CollectStatusParser(((TimedRequest)request).buildResult());
      }
      // Four radio request types follow, each mapped to its own parser built from the cast
      // request.
      if (request instanceof RadioRequest) {
        return new RadioRequestParser((RadioRequest)request);
      }
      if (request instanceof ZoneMusicRadioQuery) {
        return new ZoneMusicRadioParser((ZoneMusicRadioQuery)request);
      }
      if (request instanceof RadioStationQuery) {
        return new RadioStationParser((RadioStationQuery)request);
      }
      if (request instanceof ZoneAudioRadioQuery) {
        return new ZoneAudioRadioParser((ZoneAudioRadioQuery)request);
      }
      // PurchaseInfo is matched here, and the rest of the chain sits in the else branch. So a
      // PurchaseInfo never reaches any later check or the fallback factory.
      if (request instanceof PurchaseInfo) {
        PurchaseInfo purchaseInfo = (PurchaseInfo)request;
        // SONG selects SongPurchaseParser and ALBUM selects AlbumPurchaseParser. Any other
        // purchase type, or null, leaves both tests false, and control drops to the final return
        // null.
        if (purchaseInfo.getPurchaseType() == PurchasedType.SONG) {
          return new SongPurchaseParser(request);
        }

        if (purchaseInfo.getPurchaseType() == PurchasedType.ALBUM) {
          return new AlbumPurchaseParser(request);
        }
      }
      else {
        // SearchRequest is used directly, and SearchQuery supplies its input through createResult;
        // both go to HotKeyAssociationParser.
        if (request instanceof SearchRequest) {
          return new HotKeyAssociationParser((SearchRequest)request);
        }
        if (request instanceof SearchQuery) {
          return new HotKeyAssociationParser(((SearchQuery)request).createResult());
        }
        if (request instanceof ClassifyRecommendRequest) {
          return new HomeClassifyListParser((ClassifyRecommendRequest)request);
        }
        // ArtistListQuery gets ArtistCategoryListParser, while ArtistPageQuery gets
        // ArtistCategoryParser built from the uncast request.
        if (request instanceof ArtistListQuery) {
          return new ArtistCategoryListParser((ArtistListQuery)request);
        }
        if (request instanceof ArtistPageQuery) {
          return new ArtistCategoryParser(request);
        }
        // Four action types share an ActionLabelParser that takes no request. ActionParser, a
        // different class, is used later for LevelInfo and for LyricSwitchQuery when the switch is
        // off.
        if (request instanceof ActionLabelInfo || request instanceof ActionEditInfo || request instanceof ActionInfo || request instanceof ActionQuery) {
          return new ActionLabelParser();
        }
        if (request instanceof BlankInfo) {
          return new BlankParser();
        }
        // IdArrayRequest, SizeInfo and AlbumFiveOneRequest each get a parser built from the uncast
        // request.
        if (request instanceof IdArrayRequest) {
          return new IdArrayParser(request);
        }
        if (request instanceof SizeInfo) {
          return new SizeParser(request);
        }
        if (request instanceof AlbumFiveOneRequest) {
          return new AlbumFiveOneParser(request);
        }
        if (request instanceof AlbumRequest) {
          return new AlbumRequestParser((AlbumRequest)request);
        }
        // Three collect-related types each get a distinct parser: FlagParser here,
        // ResultFlagParser and CollectedParser next. CollectInfo is matched further down with
        // CollectInfoParser.
        if (request instanceof CollectQuery) {
          return new FlagParser((CollectQuery)request);
        }
        if (request instanceof CollectStatusRequest) {
          return new ResultFlagParser((CollectStatusRequest)request);
        }
        if (request instanceof CollectedRequest) {
          return new CollectedParser((CollectedRequest)request);
        }
        // AlbumCountQuery is cast for AlbumPayInfoParser.
        if (request instanceof AlbumCountQuery) {
          return new AlbumPayInfoParser((AlbumCountQuery)request);
        }
        // EmptyRequest is a separate type from EmptyInfo, handled near the top, and from
        // EmptyQuery, handled near the end; each maps to a different parser.
        if (request instanceof EmptyRequest) {
          return new EmptyParser();
        }
        // RangeInfo and RangeQuery look alike but get different parsers: RangeParser and
        // TagListParser.
        if (request instanceof RangeInfo) {
          return new RangeParser(request);
        }
        if (request instanceof RangeQuery) {
          return new TagListParser(request);
        }
        // Reached only by an IdRequest that matched none of the earlier types, LongIdRequest among
        // them.
        if (request instanceof IdRequest) {
          return new AlbumDetailWithArtistParser();
        }
        // The three pay-switch types each get their own no-argument parser.
        if (request instanceof PaySwitchQuery) {
          return new PaySwitchParser();
        }
        if (request instanceof PaySwitchQualityRequest) {
          return new PaySwitchQualityParser();
        }
        if (request instanceof PaySwitchPayBarRequest) {
          return new PayBarParser();
        }
        // Parsers from here to the young-mode checks are created without the request, so they
        // cannot depend on request fields.
        if (request instanceof TryTokenRequest) {
          return new PlayTokenParser();
        }
        if (request instanceof HiresZoneRequest) {
          return new HiresZoneParser();
        }
        // SearchDirectRequest is one of the few types in this stretch whose parser receives the
        // request.
        if (request instanceof SearchDirectRequest) {
          return new SearchDirectParser((SearchDirectRequest)request);
        }
        if (request instanceof VoiceTipRequest) {
          return new PromptListParser();
        }
        if (request instanceof BareRequest) {
          return new BareParser();
        }
        // ListInfo maps to YoungModeTreeParser and NamedSizeInfo to YoungModeCategoryParser.
        if (request instanceof ListInfo) {
          return new YoungModeTreeParser();
        }
        if (request instanceof NamedSizeInfo) {
          return new YoungModeCategoryParser();
        }
        // NamedCountInfo, PageInfo, DetailInfo and StubRequest each get a no-argument parser.
        if (request instanceof NamedCountInfo) {
          return new NamedCountParser();
        }
        if (request instanceof PageInfo) {
          return new PageInfoParser();
        }
        if (request instanceof DetailInfo) {
          return new DetailParser();
        }
        if (request instanceof StubRequest) {
          return new CloudMusicListParser();
        }
        // PopupRequest, FlagRequest and TextInfo map to PopupParser, VipIconParser and
        // CarPayBannerParser, all without arguments.
        if(request instanceof PopupRequest){
          return new PopupParser();
        }
        if(request instanceof FlagRequest){
          return new VipIconParser();
        }
        if (request instanceof TextInfo){
          return new CarPayBannerParser();
        }
        // MarkerInfo is passed to MarkerInfoParser, while MarkerRequest near the top goes to
        // MarkerParser.
        if (request instanceof MarkerInfo){
          return new MarkerInfoParser((MarkerInfo)request);
        }
        if (request instanceof NamedRequest){
          return new NamedParser();
        }
        // ArtistIdRequest and IdQuery both map to IdParser, each getting a new instance.
        if (request instanceof ArtistIdRequest){
          return new IdParser();
        }
        if (request instanceof IdQuery){
          return new IdParser();
        }
        // LastIdRequest, SizeRequest and IndexHolder each get a no-argument parser.
        if (request instanceof LastIdRequest){
          return new LastIdParser();
        }
        if (request instanceof SizeRequest){
          return new SizeListParser();
        }
        if (request instanceof IndexHolder){
          return new IndexParser();
        }
        // LoginDialogConfigParser has no import, so it resolves from this same package.
        if (request instanceof SealedInfo)
        {
          return new LoginDialogConfigParser();
        }
        // The builder is not converted here; both batch delete types get the same no-argument
        // parser.
        if ((request instanceof BatchDeleteRequest) || (request instanceof BatchDeleteBuilder))
        {
          return new BatchDeleteParser();
        }
        // EmptyTagRequest, HollowInfo and AntiStealingQuery each get a no-argument parser.
        if (request instanceof EmptyTagRequest)
        {
          return new EmptyTagParser();
        }
        if (request instanceof HollowInfo)
        {
          return new HollowParser();
        }
        if (request instanceof AntiStealingQuery)
        {
          return new AntiStealingParser();
        }
        // LevelInfo shares ActionParser with the switched-off case of LyricSwitchQuery below.
        if (request instanceof LevelInfo)
        {
          return new ActionParser();
        }
        if (request instanceof LyricSwitchQuery)
        {
          // isSwitchOn decides the parser: true gives LyricSwitchParser and false gives
          // ActionParser.
          if (((LyricSwitchQuery)request).isSwitchOn()) {
            return new LyricSwitchParser();
          }
          return new ActionParser();
        }
        if (request instanceof ItemCountRequest)
        {
          return new ItemCountParser();
        }
        // Five configuration query types share AllPayConfigParser. AllPayCodeQuery, checked next,
        // gets AllPayConfigBytesParser instead.
        if (((request instanceof AllPayConfigQuery)) || ((request instanceof AllPayUserQuery)) || ((request instanceof KaraokeConfigQuery)) || ((request instanceof LiteConfigQuery)) || ((request instanceof StartUpConfigQuery)))
        {
          return new AllPayConfigParser();
        }
        if (request instanceof AllPayCodeQuery)
        {
          return new AllPayConfigBytesParser();
        }
        // SealedListInfo maps to SealedListParser with no argument.
        if (request instanceof SealedListInfo)
        {
          return new SealedListParser();
        }
        // RadioQuery and RadioTextInfo are each cast and passed to their own parser.
        if (request instanceof RadioQuery)
        {
          return new RadioInfoParser((RadioQuery)request);
        }
        if (request instanceof RadioTextInfo)
        {
          return new RadioTextParser((RadioTextInfo)request);
        }
        // SongDetailRequest maps to PicResponseParser, and VipStatus to VipStatusParser.
        if (request instanceof SongDetailRequest)
        {
          return new PicResponseParser();
        }
        if (request instanceof VipStatus)
        {
          return new VipStatusParser();
        }
        // TextUtils.isEmpty is true for both null and a zero-length uid, so a uid of null or ""
        // yields TempUserInfoParser, while a uid such as "123" yields UserInfoParser.
        if (request instanceof UserInfoQuery)
        {
          // no user id yet: parse as a temporary user
          if (TextUtils.isEmpty(((UserInfoQuery)request).getUid())) {
            return new TempUserInfoParser();
          }
          return new UserInfoParser();
        }
        // SongListSearchRequest is one of the few late types passed into its parser.
        if (request instanceof SongListSearchRequest)
        {
          return new SongListSearchParser(request);
        }
        // CollectInfo, ArtistListInfo and ChartInfo each get a no-argument parser.
        if (request instanceof CollectInfo)
        {
          return new CollectInfoParser();
        }
        if (request instanceof ArtistListInfo)
        {
          return new ArtistListParser();
        }
        if (request instanceof ChartInfo)
        {
          return new ChartInfoParser();
        }
        // IdListInfo is the last type routed to FilteredMusicParser.
        if (request instanceof IdListInfo)
        {
          return new FilteredMusicParser(request);
        }
        // SimpleBuilder is not converted; it maps straight to NewMusicParser, while RetryBuilder
        // maps to RetryParser.
        if (request instanceof SimpleBuilder)
        {
          return new NewMusicParser();
        }
        if (request instanceof RetryBuilder)
        {
          return new RetryParser();
        }
        // AlbumDetailQuery maps to KaraokeTokenParser with no argument.
        if (request instanceof AlbumDetailQuery)
        {
          return new KaraokeTokenParser();
        }
        // LyricContentQuery passes the uncast request to LyricParser.
        if (request instanceof LyricContentQuery)
        {
          return new LyricParser(request);
        }
        // SimpleInfoQuery, ReplaceQuery, ZoneModuleQuery and ZoneModuleListQuery each get a
        // no-argument parser.
        if (request instanceof SimpleInfoQuery)
        {
          return new SimpleInfoParser();
        }
        if (request instanceof ReplaceQuery)
        {
          return new ReplaceParser();
        }
        if (request instanceof ZoneModuleQuery)
        {
          return new ZoneModuleParser();
        }
        if (request instanceof ZoneModuleListQuery)
        {
          return new ZoneModuleListParser();
        }
        // The next four types are each passed uncast to their parser: LevelRequest,
        // TotalCountRequest, PageIndexRequest and CountQuery.
        if (request instanceof LevelRequest)
        {
          return new SearchMusicParser(request);
        }
        if (request instanceof TotalCountRequest)
        {
          return new TimePeriodParser(request);
        }
        if (request instanceof PageIndexRequest)
        {
          return new ConfigParser(request);
        }
        if (request instanceof CountQuery)
        {
          return new UserVipParser(request);
        }
        // RecentlyPlayClearAllRequest and LabelInfo get two different clear parsers.
        // RecentlyPlayRequest below uses RecentlyPlayParser, which is imported from app.recentplay
        // rather than app.parser2.
        if (request instanceof RecentlyPlayClearAllRequest)
        {
          return new RecentlyPlayClearAllParser();
        }
        if (request instanceof LabelInfo)
        {
          return new RecentlyPlayClearParser();
        }
        // ItemListRequest maps to ItemListParser with no argument.
        if (request instanceof ItemListRequest)
        {
          return new ItemListParser();
        }
        if (request instanceof RecentlyPlayRequest)
        {
          return new RecentlyPlayParser();
        }
        // From here the parsers come from the app.brivelix package; the first ones are built
        // without arguments.
        if (request instanceof ClassifyRequest) {
          return new EvbeVikClassifyParser();
        }
        if (request instanceof RecommendRequest) {
          return new EvbeVikRecommendParser();
        }
        if (request instanceof RankRequest) {
          return new EvbeVikRankParser();
        }
        if (request instanceof BillboardChartRequest) {
          return new BillboardParser();
        }
        if (request instanceof PurchasedRequest) {
          return new PurchasedAlbumParser();
        }
        if (request instanceof SongMapRequest) {
          return new SongMapParser();
        }
        if (request instanceof FilterRequest) {
          return new FilterParser();
        }
        if (request instanceof ItemRequest) {
          return new EvbeVikItemParser();
        }
        if (request instanceof TagRequest) {
          return new EvbeVikTagParser();
        }
        // Compares the search type case-sensitively against "artist". "artist" gives
        // EvbeVikArtistSearchParser, and "Artist", null or any other value gives
        // EvbeVikSearchParser. Calling equals on the literal keeps a null search type from
        // throwing.
        if (request instanceof SearchParam) {
          SearchParam searchParam = (SearchParam)request;
          if ("artist".equals(searchParam.getSearchType())) {
            return new EvbeVikArtistSearchParser(searchParam);
          }
          return new EvbeVikSearchParser(searchParam);
        }
        // LevelRecord is cast for OrderListParser.
        if (request instanceof LevelRecord) {
          return new OrderListParser((LevelRecord)request);
        }
        // Each JSON branch from here follows the same steps: build the parser, call
        // setEnabled(true) on it, then return it. The type argument on the local only records the
        // result type the parser produces.
        if (request instanceof ChargeRequest) {
          JsonResponseParser<EvbeVikAlbumChargeInfo> parser = new EvbeVikAlbumChargeParser();
          parser.setEnabled(true);
          return parser;
        }
        // LikeCountRequest and BooleanRequest both get a String-typed JSON parser that is enabled
        // before it is returned.
        if (request instanceof LikeCountRequest) {
          JsonResponseParser<String> parser = new LikeCountParser();
          parser.setEnabled(true);
          return parser;
        }
        if (request instanceof BooleanRequest) {
          JsonResponseParser<String> parser = new BooleanResultParser();
          parser.setEnabled(true);
          return parser;
        }
        // The album search, album list and collection requests all produce KwList results of
        // EvbeVikAlbumInfo through separate parser classes.
        if (request instanceof AlbumListSearchRequest) {
          JsonResponseParser<KwList<EvbeVikAlbumInfo>> parser = new EvbeVikAlbumSearchParser();
          parser.setEnabled(true);
          return parser;
        }
        if (request instanceof AlbumListParam) {
          JsonResponseParser<KwList<EvbeVikAlbumInfo>> parser = new EvbeVikAlbumListParser();
          parser.setEnabled(true);
          return parser;
        }
        if (request instanceof CollectionRequest) {
          JsonResponseParser<KwList<EvbeVikAlbumInfo>> parser = new EvbeVikCollectionParser();
          parser.setEnabled(true);
          return parser;
        }
        // The raw JsonResponseParser type is used here, and MusicListParser refers to the imported
        // app.brivelix class.
        if (request instanceof MusicListRequest) {
          JsonResponseParser parser = new MusicListParser();
          parser.setEnabled(true);
          return parser;
        }
        if (request instanceof MusicListJsonRequest) {
          // No setEnabled call is made on this parser.
          return new MusicListJsonParser();
        }
        // TitledItemList also uses the raw parser type and is enabled before it is returned.
        if (request instanceof TitledItemList) {
          JsonResponseParser parser = new EvbeVikListParser();
          parser.setEnabled(true);
          return parser;
        }
        // AlbumListRequest2 and SearchParam2 use the second variants of the album list and album
        // search parsers.
        if (request instanceof AlbumListRequest2) {
          JsonResponseParser<KwList<EvbeVikAlbumInfo>> parser = new EvbeVikAlbumListParser2();
          parser.setEnabled(true);
          return parser;
        }
        if (request instanceof SearchParam2) {
          JsonResponseParser<KwList<EvbeVikAlbumInfo>> parser = new EvbeVikAlbumSearchParser2();
          parser.setEnabled(true);
          return parser;
        }
        // AlbumParam and AlbumInfoRequest are the only JSON branches whose parser is constructed
        // from the request itself.
        if (request instanceof AlbumParam) {
          JsonResponseParser<EvbeVikAlbumInfo> parser = new EvbeVikAlbumDetailParser((AlbumParam)request);
          parser.setEnabled(true);
          return parser;
        }
        if (request instanceof AlbumInfoRequest) {
          JsonResponseParser<EvbeVikAlbumInfo> parser = new EvbeVikAlbumInfoParser((AlbumInfoRequest)request);
          parser.setEnabled(true);
          return parser;
        }
        // EventRecord is cast for EvbeVikEventParser, which is returned as soon as it is built.
        if (request instanceof EventRecord) {
          return new EvbeVikEventParser((EventRecord)request);
        }
        // The next six types map to no-argument parsers whose class names end in ForLite.
        if (request instanceof EmptyQuery) {
          return new ClearConfParserForLite();
        }
        if (request instanceof SettingConfRequest) {
          return new SettingConfParserForLite();
        }
        if (request instanceof SkinListRequest) {
          return new SkinListParserForLite();
        }
        if (request instanceof UseSkinRequest) {
          return new UseSkinParserForLite();
        }
        if (request instanceof UseSkinReportRequest) {
          return new UseSkinReportParserForLite();
        }
        if (request instanceof SkinSearchRequest) {
          return new SkinInfoParserForLite();
        }
        // PersonalizedQuery is the last explicit type before the fallback.
        if (request instanceof PersonalizedQuery) {
          return new PersonalizedMusicsParser();
        }
        // Read into a local once, so the null check and the call use the same reference even if
        // the static field changes in between.
        FallbackFactory fallback = fallbackFactory;
        if (fallback != null) {
          return fallback.create(request);
        }
      }
      // Reached by a PurchaseInfo whose type matched neither branch, or by an unmatched request
      // when no fallback is set.
      return null;
    }
  }

  /**
   * Hook through which extra request types can be mapped. An implementation receives requests that
   * matched no branch of the main chain.
   */
  public interface FallbackFactory {
    /**
     * A null result from the hook is returned unchanged by createFor, so callers see the same null
     * as for an unmatched request.
     */
    @Nullable
    <T> ResponseParser<T> create(BaseRequest request);
  }
}
