package com.bravodex.dinapaqimplector;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int animationVelocity = 2130903091;
        public static final int arrowTint = 2130903097;
        public static final int close_color = 2130903251;
        public static final int close_icon = 2130903252;
        public static final int close_margin = 2130903253;
        public static final int close_size = 2130903254;
        public static final int corner_radius = 2130903365;
        public static final int hideArrow = 2130903557;
        public static final int image_margin = 2130903581;
        public static final int insetBottom = 2130903591;
        public static final int insetLeft = 2130903593;
        public static final int insetRight = 2130903594;
        public static final int insetTop = 2130903595;
        public static final int measureFactor = 2130903793;
        public static final int offColor = 2130903859;
        public static final int offDrawable = 2130903860;
        public static final int onColor = 2130903862;
        public static final int onDrawable = 2130903864;
        public static final int radius = 2130903918;
        public static final int thumbColor = 2130904118;
        public static final int thumbDrawable = 2130904119;
        public static final int thumbPressedColor = 2130904126;
        public static final int thumb_height = 2130904135;
        public static final int thumb_margin = 2130904136;
        public static final int thumb_marginBottom = 2130904137;
        public static final int thumb_marginLeft = 2130904138;
        public static final int thumb_marginRight = 2130904139;
        public static final int thumb_marginTop = 2130904140;
        public static final int thumb_width = 2130904141;

        private attr() {
        }
    }

    public static final class color {
        public static final int accent = 2131034137;
        public static final int black = 2131034146;
        public static final int blue_400 = 2131034147;
        public static final int contents_text = 2131034162;
        public static final int dark_gray = 2131034163;
        public static final int divider = 2131034206;
        public static final int encode_view = 2131034207;
        public static final int gray_100 = 2131034212;
        public static final int gray_400 = 2131034213;
        public static final int gray_700 = 2131034214;
        public static final int green_400 = 2131034215;
        public static final int gris_claro = 2131034216;
        public static final int ic_launcher_background = 2131034219;
        public static final int icons = 2131034220;
        public static final int light_gray = 2131034221;
        public static final int md_amber_600 = 2131034821;
        public static final int md_green_600 = 2131034822;
        public static final int md_red_600 = 2131034823;
        public static final int md_white_1000 = 2131034824;
        public static final int md_yellow_50 = 2131034825;
        public static final int md_yellow_500 = 2131034826;
        public static final int orange_400 = 2131034884;
        public static final int possible_result_points = 2131034885;
        public static final int primary = 2131034886;
        public static final int primary_dark = 2131034887;
        public static final int primary_light = 2131034890;
        public static final int primary_light2 = 2131034891;
        public static final int primary_light3 = 2131034892;
        public static final int primary_text = 2131034895;
        public static final int primary_text_light = 2131034900;
        public static final int purple_400 = 2131034901;
        public static final int red_400 = 2131034902;
        public static final int result_minor_text = 2131034903;
        public static final int result_points = 2131034904;
        public static final int result_text = 2131034905;
        public static final int result_view = 2131034906;
        public static final int secondary_text = 2131034909;
        public static final int secundary = 2131034914;
        public static final int status_text = 2131034915;
        public static final int transparent = 2131034924;
        public static final int viewfinder_laser = 2131034925;
        public static final int viewfinder_mask = 2131034926;
        public static final int white_alpha_12 = 2131034927;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
        public static final int button_inset_horizontal_material = 2131099732;
        public static final int button_inset_vertical_material = 2131099733;
        public static final int button_padding_horizontal_material = 2131099734;
        public static final int button_padding_vertical_material = 2131099735;
        public static final int buttontoast_hover = 2131099736;
        public static final int buttontoast_x_padding = 2131099737;
        public static final int cardtoast_margin = 2131099738;
        public static final int circle_small = 2131099742;
        public static final int control_corner_material = 2131099751;
        public static final int control_inset_material = 2131099752;
        public static final int control_padding_material = 2131099753;
        public static final int footer = 2131099808;
        public static final int half_padding = 2131099809;
        public static final int max_height_header = 2131100245;
        public static final int min_height_header = 2131100246;
        public static final int min_height_header_materiallike = 2131100247;
        public static final int min_height_textheader_materiallike = 2131100248;
        public static final int one_and_a_half_grid_unit = 2131100462;
        public static final int padding_button = 2131100463;
        public static final int standard_padding = 2131100464;
        public static final int text_size_edit_text = 2131100465;
        public static final int text_size_floating = 2131100466;
        public static final int text_size_text_view = 2131100467;
        public static final int text_size_text_view_detalle = 2131100468;
        public static final int text_size_text_view_detalle_title = 2131100469;
        public static final int text_size_text_view_menu = 2131100470;
        public static final int text_size_text_view_menu_alt = 2131100471;
        public static final int three_grid_unit = 2131100472;
        public static final int toast_hover = 2131100473;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int arrow = 2131165303;
        public static final int bg_logo = 2131165306;
        public static final int bg_main = 2131165307;
        public static final int border_blanco = 2131165308;
        public static final int border_gris = 2131165309;
        public static final int border_mensaje = 2131165310;
        public static final int border_primary_dark = 2131165311;
        public static final int btn_default = 2131165316;
        public static final int drop_down_shadow = 2131165326;
        public static final int et_color_cursor = 2131165327;
        public static final int ic_age_cargo = 2131165328;
        public static final int ic_age_destino = 2131165329;
        public static final int ic_age_origen = 2131165330;
        public static final int ic_arrow_drop_down_black_24dp = 2131165332;
        public static final int ic_asignar = 2131165333;
        public static final int ic_barcode = 2131165334;
        public static final int ic_bultos = 2131165335;
        public static final int ic_camera_off = 2131165342;
        public static final int ic_camera_on = 2131165343;
        public static final int ic_camera_plus = 2131165344;
        public static final int ic_configuracion = 2131165347;
        public static final int ic_confirmar = 2131165348;
        public static final int ic_entrar = 2131165349;
        public static final int ic_enviar_log = 2131165350;
        public static final int ic_flash_off = 2131165351;
        public static final int ic_flash_on = 2131165352;
        public static final int ic_incidencias = 2131165353;
        public static final int ic_info_envio = 2131165354;
        public static final int ic_lock = 2131165356;
        public static final int ic_men_confirmar = 2131165360;
        public static final int ic_men_error = 2131165361;
        public static final int ic_offline = 2131165366;
        public static final int ic_online = 2131165367;
        public static final int ic_paquete = 2131165368;
        public static final int ic_punto_lectura = 2131165369;
        public static final int ic_reloj = 2131165370;
        public static final int ic_remove = 2131165371;
        public static final int ic_salir = 2131165372;
        public static final int ic_sincronizar = 2131165374;
        public static final int ic_unlock = 2131165375;
        public static final int ic_usuario = 2131165376;
        public static final int ic_warning = 2131165377;
        public static final int logo = 2131165379;
        public static final int sb_back_off = 2131165452;
        public static final int sb_back_on = 2131165453;
        public static final int sb_switch_thumb_disable = 2131165454;
        public static final int sb_switch_thumb_off_normal = 2131165455;
        public static final int sb_switch_thumb_off_pressed = 2131165456;
        public static final int sb_switch_thumb_on_normal = 2131165457;
        public static final int sb_switch_thumb_on_pressed = 2131165458;
        public static final int sb_thumb = 2131165459;
        public static final int selector = 2131165460;
        public static final int selector_kitkat_square_undobutton = 2131165461;
        public static final int selector_kitkat_undobutton = 2131165462;
        public static final int selector_undobutton = 2131165463;
        public static final int shape_kitkat_square_undobarfocused = 2131165464;
        public static final int shape_kitkat_square_undobarselected = 2131165465;
        public static final int shape_kitkat_undobarfocused = 2131165466;
        public static final int shape_kitkat_undobarselected = 2131165467;
        public static final int shape_undobarfocused = 2131165468;
        public static final int shape_undobarselected = 2131165469;
        public static final int spinner_drawable = 2131165470;

        private drawable() {
        }
    }

    public static final class font {
        public static final int livvic_light_300 = 2131230720;
        public static final int montserrat_semi_bold_italic = 2131230721;

        private font() {
        }
    }

    public static final class id {
        public static final int barcode_image_view = 2131296337;
        public static final int card_container = 2131296347;
        public static final int cb_medidas = 2131296348;
        public static final int cb_recordar_clave = 2131296349;
        public static final int closeId = 2131296365;
        public static final int contents_supplement_text_view = 2131296372;
        public static final int contents_text_view = 2131296373;
        public static final int decode = 2131296385;
        public static final int decode_failed = 2131296386;
        public static final int decode_succeeded = 2131296387;
        public static final int et_agencia = 2131296423;
        public static final int et_alto = 2131296424;
        public static final int et_ancho = 2131296425;
        public static final int et_clave = 2131296426;
        public static final int et_codigo = 2131296427;
        public static final int et_fecha = 2131296428;
        public static final int et_fecha_log = 2131296429;
        public static final int et_largo = 2131296430;
        public static final int et_motivo_log = 2131296431;
        public static final int et_obs_incidencia = 2131296432;
        public static final int et_peso = 2131296433;
        public static final int et_telefono = 2131296434;
        public static final int et_url_conexion = 2131296435;
        public static final int et_usuario = 2131296436;
        public static final int format_text_view = 2131296454;
        public static final int hsv_fotos_incidencias = 2131296470;
        public static final int ib_bloquea = 2131296471;
        public static final int ib_camara = 2131296472;
        public static final int ib_camara_foto = 2131296473;
        public static final int image = 2131296479;
        public static final int image_view = 2131296480;
        public static final int iv_entrar = 2131296487;
        public static final int iv_enviar_log = 2131296488;
        public static final int iv_flash_camara = 2131296489;
        public static final int iv_guardar_conf = 2131296490;
        public static final int iv_info_envio = 2131296491;
        public static final int iv_logo = 2131296492;
        public static final int iv_menu_asignar = 2131296493;
        public static final int iv_menu_conexion = 2131296494;
        public static final int iv_menu_incidencia = 2131296495;
        public static final int iv_menu_log = 2131296496;
        public static final int iv_menu_salir = 2131296497;
        public static final int iv_menu_sincronizar = 2131296498;
        public static final int iv_menu_trazar = 2131296499;
        public static final int launch_product_query = 2131296503;
        public static final int ll_add_foto = 2131296513;
        public static final int ll_alto = 2131296514;
        public static final int ll_ancho = 2131296515;
        public static final int ll_bultos = 2131296516;
        public static final int ll_cambiar_fecha = 2131296517;
        public static final int ll_codigo = 2131296518;
        public static final int ll_enviar_log = 2131296519;
        public static final int ll_fotos_incidencias = 2131296520;
        public static final int ll_largo = 2131296521;
        public static final int ll_login = 2131296522;
        public static final int ll_medidas = 2131296523;
        public static final int ll_menu_asignar = 2131296524;
        public static final int ll_menu_conexion = 2131296525;
        public static final int ll_menu_configuracion = 2131296526;
        public static final int ll_menu_incidencia = 2131296527;
        public static final int ll_menu_info_envio = 2131296528;
        public static final int ll_menu_sincronizar = 2131296529;
        public static final int ll_menu_trazar = 2131296530;
        public static final int ll_modificacion = 2131296531;
        public static final int ll_mostrar_error = 2131296532;
        public static final int ll_peso = 2131296533;
        public static final int ll_validar_envio = 2131296534;
        public static final int ll_verificar_envio = 2131296535;
        public static final int mensajes = 2131296561;
        public static final int menu_encode = 2131296562;
        public static final int menu_settings = 2131296563;
        public static final int menu_share = 2131296564;
        public static final int meta_text_view = 2131296566;
        public static final int meta_text_view_label = 2131296567;
        public static final int preview_view = 2131296648;
        public static final int quit = 2131296651;
        public static final int reparto = 2131296655;
        public static final int restart_preview = 2131296657;
        public static final int result_button_view = 2131296658;
        public static final int result_view = 2131296659;
        public static final int return_scan_result = 2131296660;
        public static final int rl_datos_conexion = 2131296666;
        public static final int rl_info = 2131296667;
        public static final int rl_main = 2131296668;
        public static final int rl_menu_1 = 2131296669;
        public static final int rl_menu_2 = 2131296670;
        public static final int rl_menu_3 = 2131296671;
        public static final int rl_menu_4 = 2131296672;
        public static final int rtspinner_puntos_lecturas = 2131296675;
        public static final int rtspinner_repartidores = 2131296676;
        public static final int rtspinner_tipo_incidencias = 2131296677;
        public static final int sb_cambiar_fecha = 2131296681;
        public static final int sb_lectura_camara = 2131296682;
        public static final int sb_login_rep = 2131296683;
        public static final int sb_medidas = 2131296684;
        public static final int sb_mostrar_error = 2131296685;
        public static final int sb_recordar_clave = 2131296686;
        public static final int sb_recordar_codigo = 2131296687;
        public static final int sb_validar_envio = 2131296688;
        public static final int sb_verificar_envio = 2131296689;
        public static final int status_view = 2131296738;
        public static final int table_layout = 2131296744;
        public static final int text = 2131296758;
        public static final int til_agencia = 2131296774;
        public static final int til_clave = 2131296775;
        public static final int til_codigo = 2131296776;
        public static final int til_fecha_log = 2131296777;
        public static final int til_motivo_log = 2131296778;
        public static final int til_url_conexion = 2131296779;
        public static final int time_text_view = 2131296781;
        public static final int tv_InfoAgeCargo = 2131296800;
        public static final int tv_InfoAgeDes = 2131296801;
        public static final int tv_InfoAgeOri = 2131296802;
        public static final int tv_InfoEnvio = 2131296803;
        public static final int tv_alto = 2131296804;
        public static final int tv_ancho = 2131296805;
        public static final int tv_bulto = 2131296806;
        public static final int tv_bultos_leidos = 2131296807;
        public static final int tv_bultos_leidos_label = 2131296808;
        public static final int tv_bultos_pendientes = 2131296809;
        public static final int tv_bultos_pendientes_label = 2131296810;
        public static final int tv_cargo = 2131296811;
        public static final int tv_configuracion = 2131296812;
        public static final int tv_destino = 2131296813;
        public static final int tv_enviar_log = 2131296814;
        public static final int tv_envio = 2131296815;
        public static final int tv_fotos_incidencia = 2131296816;
        public static final int tv_info_envio = 2131296817;
        public static final int tv_largo = 2131296818;
        public static final int tv_menu_asignar = 2131296819;
        public static final int tv_menu_chat = 2131296820;
        public static final int tv_menu_conexion = 2131296821;
        public static final int tv_menu_log = 2131296822;
        public static final int tv_menu_repartos = 2131296823;
        public static final int tv_menu_sincronizar = 2131296824;
        public static final int tv_nom_rep = 2131296825;
        public static final int tv_obs_incidencia = 2131296826;
        public static final int tv_origen = 2131296827;
        public static final int tv_peso = 2131296828;
        public static final int tv_tinted_spinner = 2131296829;
        public static final int tv_tipo_incidencia = 2131296830;
        public static final int tv_total_bultos = 2131296831;
        public static final int tv_total_bultos_label = 2131296832;
        public static final int tv_ult_punto = 2131296833;
        public static final int tv_ult_sinc = 2131296834;
        public static final int tv_ultima_lectura = 2131296835;
        public static final int tv_version = 2131296836;
        public static final int type_text_view = 2131296837;
        public static final int view = 2131296843;
        public static final int viewfinder_view = 2131296849;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_asigna_rep = 2131492892;
        public static final int activity_config_url = 2131492893;
        public static final int activity_configuracion = 2131492894;
        public static final int activity_graba_incidencias = 2131492895;
        public static final int activity_graba_trazas = 2131492896;
        public static final int activity_info_envio = 2131492897;
        public static final int activity_login = 2131492898;
        public static final int activity_main = 2131492899;
        public static final int cabecera = 2131492900;
        public static final int capture = 2131492901;
        public static final int child_view_imagen = 2131492902;
        public static final int encode = 2131492919;
        public static final int mensajes = 2131492941;
        public static final int pop_up_envio_log = 2131492980;
        public static final int rtspinner_list_item = 2131492981;

        private layout() {
        }
    }

    public static final class menu {
        public static final int capture = 2131623936;
        public static final int encode = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int beep = 2131820544;
        public static final int error = 2131820545;

        private raw() {
        }
    }

    public static final class string {
        public static final int REQUEST_CAMERA_DENIED = 2131886080;
        public static final int REQUEST_CAMERA_GRANTED = 2131886081;
        public static final int REQUEST_READ_EXTERNAL_STORAGE_DENIED = 2131886082;
        public static final int REQUEST_READ_EXTERNAL_STORAGE_GRANTED = 2131886083;
        public static final int REQUEST_WRITE_EXTERNAL_STORAGE_DENIED = 2131886084;
        public static final int REQUEST_WRITE_EXTERNAL_STORAGE_GRANTED = 2131886085;
        public static final int abriendo_asignacion_repartidor = 2131886113;
        public static final int abriendo_configuracion = 2131886114;
        public static final int abriendo_graba_incidencia = 2131886115;
        public static final int abriendo_graba_traza = 2131886116;
        public static final int abriendo_info_envio = 2131886117;
        public static final int aceptar = 2131886118;
        public static final int activar_permisos = 2131886119;
        public static final int actu_fecha_hora = 2131886120;
        public static final int actualizacion_automatica_disponible = 2131886121;
        public static final int actualizacion_automatica_no_disponible = 2131886122;
        public static final int actualizacion_manual = 2131886123;
        public static final int actualizacion_necesaria_obligatoria = 2131886124;
        public static final int actualizar = 2131886125;
        public static final int age_cod_nom = 2131886126;
        public static final int agencia_incorrecta = 2131886127;
        public static final int alto = 2131886128;
        public static final int alto_no_valido = 2131886129;
        public static final int ancho = 2131886130;
        public static final int ancho_no_valido = 2131886131;
        public static final int app_name = 2131886133;
        public static final int app_picker_name = 2131886134;
        public static final int asignacion_grabada = 2131886136;
        public static final int asignar = 2131886137;
        public static final int auto_login = 2131886138;
        public static final int aviso_permisos = 2131886139;
        public static final int bookmark_picker_name = 2131886140;
        public static final int borrado_imagenes_incidencia = 2131886141;
        public static final int bulto = 2131886148;
        public static final int bultos_leidos = 2131886149;
        public static final int bultos_pendientes = 2131886150;
        public static final int bultos_totales = 2131886151;
        public static final int button_add_calendar = 2131886152;
        public static final int button_add_contact = 2131886153;
        public static final int button_back = 2131886154;
        public static final int button_book_search = 2131886155;
        public static final int button_cancel = 2131886156;
        public static final int button_custom_product_search = 2131886157;
        public static final int button_dial = 2131886158;
        public static final int button_done = 2131886159;
        public static final int button_email = 2131886160;
        public static final int button_get_directions = 2131886161;
        public static final int button_google_shopper = 2131886162;
        public static final int button_mms = 2131886163;
        public static final int button_ok = 2131886164;
        public static final int button_open_browser = 2131886165;
        public static final int button_product_search = 2131886166;
        public static final int button_search_book_contents = 2131886167;
        public static final int button_share_app = 2131886168;
        public static final int button_share_bookmark = 2131886169;
        public static final int button_share_by_email = 2131886170;
        public static final int button_share_by_sms = 2131886171;
        public static final int button_share_clipboard = 2131886172;
        public static final int button_share_contact = 2131886173;
        public static final int button_show_map = 2131886174;
        public static final int button_sms = 2131886175;
        public static final int button_web_search = 2131886176;
        public static final int button_wifi = 2131886177;
        public static final int cambiar_fecha = 2131886185;
        public static final int captura_foto = 2131886186;
        public static final int captura_foto_provider = 2131886187;
        public static final int cargo = 2131886188;
        public static final int cerrando_sesion = 2131886189;
        public static final int cerrar = 2131886190;
        public static final int check_rows_delete = 2131886194;
        public static final int check_rows_update = 2131886195;
        public static final int checked_db_version = 2131886196;
        public static final int clave_incorrecta = 2131886197;
        public static final int cm = 2131886199;
        public static final int codigo_incorrecto = 2131886200;
        public static final int configuracion = 2131886201;
        public static final int contents_contact = 2131886202;
        public static final int contents_email = 2131886203;
        public static final int contents_location = 2131886204;
        public static final int contents_phone = 2131886205;
        public static final int contents_sms = 2131886206;
        public static final int contents_text = 2131886207;
        public static final int creando_incidencia = 2131886208;
        public static final int create_db = 2131886209;
        public static final int creating_db = 2131886210;
        public static final int datos_guardados = 2131886211;
        public static final int datos_no_guardados = 2131886212;
        public static final int desc_mens = 2131886213;
        public static final int desconectar = 2131886214;
        public static final int destino = 2131886215;
        public static final int enviar_log = 2131886216;
        public static final int enviar_log_mensaje = 2131886217;
        public static final int envio = 2131886218;
        public static final int envio_log_automatico = 2131886219;
        public static final int error_acceso = 2131886221;
        public static final int error_actualiar = 2131886222;
        public static final int error_actualiza_medidas = 2131886223;
        public static final int error_actualizar_medidas = 2131886224;
        public static final int error_al_enviar_el_log = 2131886225;
        public static final int error_asignacion = 2131886226;
        public static final int error_backup = 2131886227;
        public static final int error_borrado_imagenes_incidencia = 2131886228;
        public static final int error_cargando_puntos_lectura = 2131886229;
        public static final int error_cargando_repartidores = 2131886230;
        public static final int error_cargando_tipos_incidencia = 2131886231;
        public static final int error_check_row = 2131886232;
        public static final int error_config_email = 2131886233;
        public static final int error_create_row = 2131886234;
        public static final int error_db_no_exists = 2131886235;
        public static final int error_delete_row = 2131886236;
        public static final int error_descargar = 2131886237;
        public static final int error_desempaquetar = 2131886238;
        public static final int error_envio_log = 2131886239;
        public static final int error_execute_sql = 2131886240;
        public static final int error_flash_auto = 2131886241;
        public static final int error_grabar_det_incidencia = 2131886242;
        public static final int error_grabar_incidencia = 2131886243;
        public static final int error_guardar_datos = 2131886244;
        public static final int error_guardar_lectura = 2131886245;
        public static final int error_insert_row = 2131886247;
        public static final int error_motivo_envio_log = 2131886248;
        public static final int error_open_db_readable = 2131886249;
        public static final int error_open_db_writable = 2131886250;
        public static final int error_realizar_lectura = 2131886251;
        public static final int error_repartidor_acceso = 2131886252;
        public static final int error_repartidor_activo = 2131886253;
        public static final int error_rows_delete = 2131886254;
        public static final int error_update_row = 2131886255;
        public static final int espere = 2131886256;
        public static final int execute_sql = 2131886257;
        public static final int fecha = 2131886261;
        public static final int fecha_incorrecta = 2131886262;
        public static final int fecha_log = 2131886263;
        public static final int fotos = 2131886264;
        public static final int guardar = 2131886265;
        public static final int hint_agencia = 2131886267;
        public static final int hint_clave = 2131886268;
        public static final int hint_codigo = 2131886269;
        public static final int history_clear_one_history_text = 2131886270;
        public static final int history_clear_text = 2131886271;
        public static final int history_email_title = 2131886272;
        public static final int history_empty = 2131886273;
        public static final int history_empty_detail = 2131886274;
        public static final int history_send = 2131886275;
        public static final int history_title = 2131886276;
        public static final int identificando = 2131886278;
        public static final int imagen_no_codificada = 2131886279;
        public static final int imagen_no_existe = 2131886280;
        public static final int imagenes_incidencia_no_borradas = 2131886281;
        public static final int incidencia = 2131886282;
        public static final int incidencia_grabada = 2131886283;
        public static final int incidencia_no_guardada = 2131886284;
        public static final int incidencia_req_foto = 2131886285;
        public static final int info_envio = 2131886286;
        public static final int inicio_asignacion = 2131886287;
        public static final int inicio_incidencia = 2131886288;
        public static final int inicio_lectura = 2131886289;
        public static final int kg = 2131886291;
        public static final int largo = 2131886292;
        public static final int largo_no_valido = 2131886293;
        public static final int lector_camara = 2131886294;
        public static final int lectura_grabada = 2131886295;
        public static final int lectura_no_guardada = 2131886296;
        public static final int leido = 2131886297;
        public static final int log_clave_no_configurado = 2131886307;
        public static final int log_destinatario_no_configurado = 2131886308;
        public static final int log_email_no_configurado = 2131886309;
        public static final int log_enviado = 2131886310;
        public static final int log_no_encontrado = 2131886311;
        public static final int log_puerto_no_configurado = 2131886312;
        public static final int log_server_no_configurado = 2131886313;
        public static final int login = 2131886314;
        public static final int login_detalle = 2131886315;
        public static final int login_rep = 2131886316;
        public static final int login_repartidor = 2131886317;
        public static final int login_usu = 2131886318;
        public static final int logo = 2131886319;
        public static final int logo_gob = 2131886320;
        public static final int logout = 2131886321;
        public static final int longitud_incorrecta = 2131886322;
        public static final int mantener_medidas = 2131886339;
        public static final int medidas = 2131886362;
        public static final int menu_encode_mecard = 2131886363;
        public static final int menu_encode_vcard = 2131886364;
        public static final int menu_help = 2131886365;
        public static final int menu_history = 2131886366;
        public static final int menu_settings = 2131886367;
        public static final int menu_share = 2131886368;
        public static final int modo = 2131886369;
        public static final int modo_con_conexion = 2131886370;
        public static final int modo_sin_conexion = 2131886371;
        public static final int mostrar_error = 2131886372;
        public static final int motivo_log = 2131886373;
        public static final int msg_bulk_mode_scanned = 2131886374;
        public static final int msg_camera_framework_bug = 2131886375;
        public static final int msg_default_format = 2131886376;
        public static final int msg_default_meta = 2131886377;
        public static final int msg_default_mms_subject = 2131886378;
        public static final int msg_default_status = 2131886379;
        public static final int msg_default_time = 2131886380;
        public static final int msg_default_type = 2131886381;
        public static final int msg_encode_contents_failed = 2131886382;
        public static final int msg_error = 2131886383;
        public static final int msg_google_books = 2131886384;
        public static final int msg_google_product = 2131886385;
        public static final int msg_google_shopper_missing = 2131886386;
        public static final int msg_install_google_shopper = 2131886387;
        public static final int msg_intent_failed = 2131886388;
        public static final int msg_invalid_value = 2131886389;
        public static final int msg_redirect = 2131886390;
        public static final int msg_sbc_book_not_searchable = 2131886391;
        public static final int msg_sbc_failed = 2131886392;
        public static final int msg_sbc_no_page_returned = 2131886393;
        public static final int msg_sbc_page = 2131886394;
        public static final int msg_sbc_results = 2131886395;
        public static final int msg_sbc_searching_book = 2131886396;
        public static final int msg_sbc_snippet_unavailable = 2131886397;
        public static final int msg_sbc_unknown_page = 2131886398;
        public static final int msg_share_explanation = 2131886399;
        public static final int msg_share_subject_line = 2131886400;
        public static final int msg_share_text = 2131886401;
        public static final int msg_sure = 2131886402;
        public static final int msg_unmount_usb = 2131886403;
        public static final int no = 2131886466;
        public static final int observaciones = 2131886467;
        public static final int ok_rows_delete = 2131886468;
        public static final int origen = 2131886469;
        public static final int permiso_almacenamiento = 2131886475;
        public static final int permiso_camara = 2131886476;
        public static final int permiso_online = 2131886477;
        public static final int permisos = 2131886478;
        public static final int permission_denied = 2131886479;
        public static final int permission_granted = 2131886480;
        public static final int peso = 2131886481;
        public static final int peso_no_valido = 2131886482;
        public static final int preferences_actions_title = 2131886483;
        public static final int preferences_auto_focus_title = 2131886484;
        public static final int preferences_bulk_mode_summary = 2131886485;
        public static final int preferences_bulk_mode_title = 2131886486;
        public static final int preferences_copy_to_clipboard_title = 2131886487;
        public static final int preferences_custom_product_search_summary = 2131886488;
        public static final int preferences_custom_product_search_title = 2131886489;
        public static final int preferences_decode_1D_title = 2131886490;
        public static final int preferences_decode_Data_Matrix_title = 2131886491;
        public static final int preferences_decode_QR_title = 2131886492;
        public static final int preferences_device_bug_workarounds_title = 2131886493;
        public static final int preferences_disable_continuous_focus_summary = 2131886494;
        public static final int preferences_disable_continuous_focus_title = 2131886495;
        public static final int preferences_disable_exposure_title = 2131886496;
        public static final int preferences_front_light_summary = 2131886497;
        public static final int preferences_front_light_title = 2131886498;
        public static final int preferences_general_title = 2131886499;
        public static final int preferences_name = 2131886500;
        public static final int preferences_play_beep_title = 2131886501;
        public static final int preferences_remember_duplicates_summary = 2131886502;
        public static final int preferences_remember_duplicates_title = 2131886503;
        public static final int preferences_result_title = 2131886504;
        public static final int preferences_scanning_title = 2131886505;
        public static final int preferences_search_country = 2131886506;
        public static final int preferences_supplemental_summary = 2131886507;
        public static final int preferences_supplemental_title = 2131886508;
        public static final int preferences_try_bsplus = 2131886509;
        public static final int preferences_try_bsplus_summary = 2131886510;
        public static final int preferences_vibrate_title = 2131886511;
        public static final int realiza_operaciones = 2131886512;
        public static final int realizando_asignacion = 2131886513;
        public static final int realizando_lectura = 2131886514;
        public static final int recordar_clave = 2131886515;
        public static final int recordar_codigo = 2131886516;
        public static final int result_address_book = 2131886517;
        public static final int result_calendar = 2131886518;
        public static final int result_email_address = 2131886519;
        public static final int result_geo = 2131886520;
        public static final int result_isbn = 2131886521;
        public static final int result_product = 2131886522;
        public static final int result_sms = 2131886523;
        public static final int result_tel = 2131886524;
        public static final int result_text = 2131886525;
        public static final int result_uri = 2131886526;
        public static final int result_wifi = 2131886527;
        public static final int sbc_name = 2131886528;
        public static final int seleccionar_punto_lectura = 2131886533;
        public static final int seleccionar_repartidor = 2131886534;
        public static final int seleccionar_tipo_incidencia = 2131886535;
        public static final int share_name = 2131886536;
        public static final int si = 2131886537;
        public static final int sin_punto_lect = 2131886540;
        public static final int sin_repartidores = 2131886541;
        public static final int sin_tipo_incidencia = 2131886542;
        public static final int sinc_bd = 2131886543;
        public static final int sinc_error_fin = 2131886544;
        public static final int sinc_fecha_hora = 2131886545;
        public static final int sinc_punto_lect = 2131886546;
        public static final int sinc_repartidores = 2131886547;
        public static final int sinc_sin_datos = 2131886548;
        public static final int sinc_tipo_incidencia = 2131886549;
        public static final int sincronizando = 2131886550;
        public static final int sincronizar = 2131886551;
        public static final int tipo_incidencia = 2131886553;
        public static final int trazar = 2131886554;
        public static final int ult_punto = 2131886555;
        public static final int ultima_sincronizacion = 2131886556;
        public static final int update_db = 2131886557;
        public static final int updating_db = 2131886558;
        public static final int url_conexion = 2131886559;
        public static final int validar_envio = 2131886560;
        public static final int valor_def = 2131886561;
        public static final int verificar_envio = 2131886562;
        public static final int wifi_changing_network = 2131886563;
        public static final int wifi_ssid_label = 2131886564;
        public static final int wifi_type_label = 2131886565;
        public static final int with_rows_delete = 2131886566;
        public static final int with_rows_update = 2131886567;
        public static final int without_rows_delete = 2131886568;
        public static final int without_rows_update = 2131886569;
        public static final int xml_creando = 2131886570;
        public static final int xml_creando_error = 2131886571;
        public static final int xml_enviado = 2131886572;
        public static final int xml_parseando = 2131886573;
        public static final int xml_parseando_error = 2131886574;
        public static final int xml_recibido = 2131886575;

        private string() {
        }
    }

    public static final class style {
        public static final int Conf_Info_Envio_HScrollView = 2131951906;
        public static final int Conf_Info_Envio_Tv_Dinamicos = 2131951907;
        public static final int Conf_Info_Envio_Tv_Fijos = 2131951908;
        public static final int DefaultRootLayout = 2131951909;
        public static final int DefaultText = 2131951910;
        public static final int DinapaqLectorActionBarNoVisible = 2131951911;
        public static final int DinapaqLectorActionBarVisible = 2131951912;
        public static final int DinapaqLectorTheme = 2131951913;
        public static final int DinapaqLectorTheme_Dark_Dialog = 2131951914;
        public static final int DinapaqLectorThemeAlt = 2131951915;
        public static final int DinapaqLectorTitleText = 2131951916;
        public static final int FabMargin = 2131951917;
        public static final int MyDialogTheme = 2131951938;
        public static final int RedDinaPaqCustomButton = 2131951953;
        public static final int RedDinaPaqSBMS = 2131951954;
        public static final int RedDinaPaqSwitchButton = 2131951955;
        public static final int RedDinaPaqTextInputLayout = 2131951956;
        public static final int RedDinaPaqTextInputLayoutHint = 2131951957;
        public static final int SuperActivityToast_Button_Button = 2131952037;
        public static final int SuperActivityToast_Button_Divider = 2131952038;
        public static final int SuperActivityToast_Button_RootLayout = 2131952039;
        public static final int SuperActivityToast_Button_TextView = 2131952040;
        public static final int SuperActivityToast_ProgressHorizontal_ProgressBar = 2131952041;
        public static final int SuperActivityToast_ProgressHorizontal_RootLayout = 2131952042;
        public static final int SuperActivityToast_ProgressHorizontal_TextView = 2131952043;
        public static final int SuperActivityToast_Progress_ProgressBar = 2131952044;
        public static final int SuperActivityToast_Progress_TextView = 2131952045;
        public static final int SuperCardToast_Button_RootLayout = 2131952046;
        public static final int TextInputLayoutIndigoHint = 2131952167;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ImageWindow_close_color = 0;
        public static final int ImageWindow_close_icon = 1;
        public static final int ImageWindow_close_margin = 2;
        public static final int ImageWindow_close_size = 3;
        public static final int ImageWindow_corner_radius = 4;
        public static final int ImageWindow_image_margin = 5;
        public static final int RTSpinner_arrowTint = 0;
        public static final int RTSpinner_hideArrow = 1;
        public static final int SwitchButton_animationVelocity = 0;
        public static final int SwitchButton_insetBottom = 1;
        public static final int SwitchButton_insetLeft = 2;
        public static final int SwitchButton_insetRight = 3;
        public static final int SwitchButton_insetTop = 4;
        public static final int SwitchButton_measureFactor = 5;
        public static final int SwitchButton_offColor = 6;
        public static final int SwitchButton_offDrawable = 7;
        public static final int SwitchButton_onColor = 8;
        public static final int SwitchButton_onDrawable = 9;
        public static final int SwitchButton_radius = 10;
        public static final int SwitchButton_thumbColor = 11;
        public static final int SwitchButton_thumbDrawable = 12;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_thumb_height = 14;
        public static final int SwitchButton_thumb_margin = 15;
        public static final int SwitchButton_thumb_marginBottom = 16;
        public static final int SwitchButton_thumb_marginLeft = 17;
        public static final int SwitchButton_thumb_marginRight = 18;
        public static final int SwitchButton_thumb_marginTop = 19;
        public static final int SwitchButton_thumb_width = 20;
        public static final int[] ImageWindow = {R.attr.close_color, R.attr.close_icon, R.attr.close_margin, R.attr.close_size, R.attr.corner_radius, R.attr.image_margin};
        public static final int[] RTSpinner = {R.attr.arrowTint, R.attr.hideArrow};
        public static final int[] SwitchButton = {R.attr.animationVelocity, R.attr.insetBottom, R.attr.insetLeft, R.attr.insetRight, R.attr.insetTop, R.attr.measureFactor, R.attr.offColor, R.attr.offDrawable, R.attr.onColor, R.attr.onDrawable, R.attr.radius, R.attr.thumbColor, R.attr.thumbDrawable, R.attr.thumbPressedColor, R.attr.thumb_height, R.attr.thumb_margin, R.attr.thumb_marginBottom, R.attr.thumb_marginLeft, R.attr.thumb_marginRight, R.attr.thumb_marginTop, R.attr.thumb_width};

        private styleable() {
        }
    }

    public static final class anim {
        public static final int activity_back_in = 2130837516;
        public static final int activity_back_out = 2130837517;
        public static final int activity_in = 2130837518;
        public static final int activity_out = 2130837519;

        private anim() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int network_security_config = 2132082689;
        public static final int preferences = 2132082690;
        public static final int provider_paths = 2132082691;

        private xml() {
        }
    }
}
